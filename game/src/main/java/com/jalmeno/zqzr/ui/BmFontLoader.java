/*
 * Loads a bitmap font resource by file name, reusing the node already in Localizer.table when
 * there is one. Otherwise it creates a pinned ResourceNodeBMFont and registers it in the table's
 * mounted nodes. It then either opens a matching .xd3 binary stream or parses the localized BMFont
 * text line by line. The text parse reads the page count, line height and base from the common
 * line, image names from page lines, and ten numbers from each char line into glyphs.
 */
package com.jalmeno.zqzr.ui;

final class BmFontLoader
{
	// Returns the cached font, else loads it from the .xd3 binary or parses the BMFont text description.
	public static ResourceNodeBMFont loadBmFont(String fileName)
	{
		// A cached node is retained and cast, and no loading is done for it.
		ResourceNode cached = Localizer.table.findNode(fileName);
		ResourceNodeBMFont font;
		int pageIndex;
		if (cached != null)
		{
			cached.retain();
			font = (ResourceNodeBMFont)Util.castTo(ResourceNodeBMFont.class, cached);
		}
		else
		{
			font = new ResourceNodeBMFont();
			font.pinned = true;
			font.path = Localizer.table.resolvePath(fileName);
			// The node is registered before loading, so it stays in mountedNodes even when loading
			// fails.
			Localizer.table.mountedNodes.add(font);
			// A lookup result of 1 means an .xd3 file exists for the resolved path; the binary
			// stream replaces all text parsing and the font is marked ready at once.
			if (InternalPath.lookupInternal(Localizer.table.resolvePath(fileName) + ".xd3", true) == 1)
			{
				font.loader = BinaryStream.open(Localizer.table.resolvePath(fileName) + ".xd3");
				font.ready = true;
			}
			else
			{
				String text = Localizer.localize(fileName);
				if (text.length() == 0)
				{
					Util.fail("[ResourceNodeBMFont::Load] " + Localizer.table.resolvePath(fileName) + " load failed.");
				}
				else
				{
					// Removing the key= prefixes leaves char lines as bare values in a fixed
					// order, e.g. "char id=65 x=2 y=4 width=10 height=12 xoffset=0 yoffset=1
					// xadvance=11 page=0 chnl=15" becomes "char id=65 2 4 10 12 0 1 11 0 15".
					text = Util.replaceAll(text, "x=", "");
					text = Util.replaceAll(text, "y=", "");
					text = Util.replaceAll(text, "width=", "");
					text = Util.replaceAll(text, "height=", "");
					text = Util.replaceAll(text, "xoffset=", "");
					text = Util.replaceAll(text, "yoffset=", "");
					text = Util.replaceAll(text, "xadvance=", "");
					text = Util.replaceAll(text, "page=", "");
					text = Util.replaceAll(text, "chnl=", "");
					String[] lines = Util.stringArray;
					lines = Util.split(text, "\n");
					pageIndex = 0;

					for (int lineIndex = 0; lineIndex < Util.arrayLength(lines); ++lineIndex)
					{
						int start;
						if (lines[lineIndex].startsWith("common"))
						{
							// Each common field needs a space after its value; any missing field
							// fails and the break stops parsing all later lines.
							start = lines[lineIndex].indexOf("pages=", 0);
							if (start == -1)
							{
								Util.fail("[ResourceNodeBMFont::Load] can't found pages field. pls check it.");
								break;
							}

							int end = lines[lineIndex].indexOf(" ", start);
							if (end == -1)
							{
								Util.fail("[ResourceNodeBMFont::Load] can't found pages field. pls check it.(1)");
								break;
							}

							// start + 6 skips "pages="; this count sizes images, and page lines
							// fill that array in order, so they must not outnumber it.
							font.imageCount = Util.parseIntSafe(Util.substring(lines[lineIndex], start + 6, end).trim());
							font.images = new PendingDownload[font.imageCount];
							start = lines[lineIndex].indexOf("lineHeight=", 0);
							if (start == -1)
							{
								Util.fail("[ResourceNodeBMFont::Load] can't found lineHeight= field. pls check it.");
								break;
							}

							end = lines[lineIndex].indexOf(" ", start);
							if (end == -1)
							{
								Util.fail("[ResourceNodeBMFont::Load] can't found lineHeight= field. pls check it.(1)");
								break;
							}

							// start + 11 skips "lineHeight=", and below start + 5 skips "base=".
							font.lineHeight = Util.parseIntSafe(Util.substring(lines[lineIndex], start + 11, end).trim());
							start = lines[lineIndex].indexOf("base=", 0);
							if (start == -1)
							{
								Util.fail("[ResourceNodeBMFont::Load] can't found base= field. pls check it.");
								break;
							}

							end = lines[lineIndex].indexOf(" ", start);
							if (end == -1)
							{
								Util.fail("[ResourceNodeBMFont::Load] can't found base= field. pls check it.(1)");
								break;
							}

							font.baseHeight = Util.parseIntSafe(Util.substring(lines[lineIndex], start + 5, end).trim());
						}

						int pngIndex;
						String basePath;
						String imageFile;
						if (lines[lineIndex].startsWith("page id"))
						{
							start = lines[lineIndex].indexOf("file=", 0);
							if (start == -1)
							{
								Util.fail("can't found pages-d field. pls check it.");
								break;
							}

							pngIndex = lines[lineIndex].indexOf(".png", start);
							if (pngIndex == -1)
							{
								Util.fail("can't found pages-id field. pls check it.");
								break;
							}

							// Resolution folder names are dropped from the font path, so
							// "STD_RES/ui/fonts/num.fnt" gives "ui/fonts/num.fnt" and the page
							// image becomes "ui/fonts/" plus its file name.
							basePath = Util.replaceAll(font.path, "STD_RES/", "");
							basePath = Util.replaceAll(basePath, "LOW_RES/", "");
							basePath = Util.replaceAll(basePath, "HIGH_RES/", "");
							int slashIndex = basePath.lastIndexOf("/");
							// start + 6 skips file= and the opening quote; pngIndex + 4 keeps
							// ".png", so file="num_0.png" yields num_0.png.
							imageFile = Util.substring(lines[lineIndex], start + 6, pngIndex + 4);
							font.images[pageIndex] = new PendingDownload();
							if (slashIndex != -1)
							{
								imageFile = Util.substring(basePath, 0, slashIndex + 1) + imageFile;
								font.images[pageIndex].name = imageFile;
							}
							else
							{
								font.images[pageIndex].name = imageFile;
							}

							++pageIndex;
						}

						if (lines[lineIndex].startsWith("chars count"))
						{
							lines[lineIndex] = Util.replaceAll(lines[lineIndex], "chars count=", "");
						}

						if (lines[lineIndex].startsWith("char id"))
						{
							lines[lineIndex] = Util.replaceAll(lines[lineIndex], "char id=", "");
							IntIndexValue glyph = new IntIndexValue();
							// Expects single spaces between the values, so parts[0] to parts[9]
							// are id, x, y, width, height, offsets, advance, page and channel.
							String[] parts = Util.split(lines[lineIndex], " ");
							glyph.id = Util.parseIntSafe(parts[0].trim());
							glyph.x = Util.parseIntSafe(parts[1].trim());
							glyph.y = Util.parseIntSafe(parts[2].trim());
							glyph.width = Util.parseIntSafe(parts[3].trim());
							glyph.height = Util.parseIntSafe(parts[4].trim());
							glyph.offsetX = Util.parseIntSafe(parts[5].trim());
							glyph.offsetY = Util.parseIntSafe(parts[6].trim());
							glyph.advance = Util.parseIntSafe(parts[7].trim());
							glyph.page = Util.parseIntSafe(parts[8].trim());
							glyph.channel = Util.parseIntSafe(parts[9].trim());
							font.glyphs.put(glyph.id, glyph);
						}
					}

				}
			}
			// A newly created font is retained once whether loading succeeded or failed.
			font.retain();
		}
		return font;
	}
}
