/*
 * ParseFrame turns one JSON frame entry into a FrameData appended to frameList, and addFrames
 * registers a FrameSequence over the run of frames it just added. addFrames reads jsonRoot, which
 * must already hold the parsed JSON. addSheetXml parses a plist, records textureFileName and adds
 * one single-frame sequence per key element. mount loads the texture from textureFileName, so
 * addSheetXml runs first. bind uploads the texture, unmount releases it, and the ready and
 * required counts report its state, or 0 when there is no texture.
 */
package com.jalmeno.zqzr.ui;

/**
 * Atlas loaded either from JSON (addFrames) or from a plist XML (addSheetXml). Frames live in
 * frameList, and named sequences in frameMap index into that list.
 */
class SpriteSheet extends ResourceNode
{

    String xmlContent = "";
    String textureFileName = "";
    FrameList            frameList = new FrameList();
    FrameSequenceMap                          frameMap = new FrameSequenceMap();
    JsonValue rootDict = null;
    JsonObject jsonRoot = null;
    ImageSurface           texture = null;
    
    private void ParseFrame (JsonObject frameElement)
    {
        // nf.texture points back at this sheet. JSON "frame" gives the atlas region, with w and h
        // stored in sourceRect.right and bottom as sizes. "sourceSize" gives the original
        // untrimmed size, kept in offsetX/offsetY, and "spriteSourceSize" gives the trimmed
        // region's place inside it, kept in offsetRect.
        FrameData nf = new FrameData();
        nf.texture = this;
        
        JsonValue elementValue;
        
        JsonObject root = frameElement;
        
        
        elementValue = root.get("frame");
        JsonObject frameJson = (JsonObject)Util.castTo(JsonObject.class, elementValue);
        
        elementValue = frameJson.get("x");
        nf.sourceRect.left = elementValue.asFloat();
        elementValue = frameJson.get("y");
        nf.sourceRect.top = elementValue.asFloat();
        
        elementValue = frameJson.get("w");
        nf.sourceRect.right = elementValue.asFloat();
        
        elementValue = frameJson.get("h");
        nf.sourceRect.bottom = elementValue.asFloat();
        
        elementValue = root.get("sourceSize");
        JsonObject srcSize = (JsonObject)Util.castTo(JsonObject.class, elementValue);
        
        elementValue = srcSize.get("w");
        nf.offsetX = elementValue.asInt();
        elementValue = srcSize.get("h");
        nf.offsetY = elementValue.asInt();
        
        elementValue = root.get("spriteSourceSize");
        JsonObject srcFrameJson = (JsonObject)Util.castTo(JsonObject.class, elementValue);
        
        elementValue = srcFrameJson.get("x");
        nf.offsetRect.left = elementValue.asFloat();
        elementValue = srcFrameJson.get("y");
        nf.offsetRect.top = elementValue.asFloat();
        
        elementValue = srcFrameJson.get("w");
        nf.offsetRect.right = elementValue.asFloat();
        
        elementValue = srcFrameJson.get("h");
        nf.offsetRect.bottom = elementValue.asFloat();
        
        frameList.add(nf);
    }
    
    public final int addFrames(String url, boolean autoAppend)
    {
        // The sequence starts at the current end of frameList. Example: with 5 frames already
        // listed and 3 added, frameOffset is 5, frameStep 3 and frameCount 8, which is an end
        // index rather than a count.
        FrameSequence fs = new FrameSequence();
        fs.name = url;
        fs.frameOffset = frameList.size();
        
        JsonObject framesJson = null;
        
        JsonObject root = jsonRoot;
        
        int ret = 0;
        // Without a "frames" key, the sequence is still registered, with no frames.
        if (root.get("frames") != null) {
            JsonValue framesTemp = root.get("frames");
            framesJson = (JsonObject)Util.castTo(JsonObject.class, framesTemp);
            
            if (autoAppend) {
                // Names run url_0001.png, url_0002.png and so on, padded to four digits (12 gives
                // _0012, 123 gives _0123). The loop stops at the first missing name or after 999,
                // and ret counts the frames added.
                for (int i = 1; i <= 999; i++) {
                    String is = "null";
                    if (i > 999) {
                        is = "null";
                    } else if (i > 99) {
                        is = "0"+String.valueOf(i);
                    } else if (i > 9) {
                        is = "00"+String.valueOf(i);
                    } else {
                        is = "000"+String.valueOf(i);
                    }
                    
                    String fullName = url+"_"+is+".png";
                    
                    if (framesJson.get(fullName) == null) {
                        break;
                    }
                    
                    JsonValue elementValue = framesJson.get(fullName);
                    JsonObject frameJson = (JsonObject)Util.castTo(JsonObject.class, elementValue);
                    
                    ParseFrame(frameJson);
                    
                    ret++;
                }
            } else {
                // Adds a single frame keyed by url exactly.
                JsonValue elementValue = framesJson.get(url);
                JsonObject frameJson = (JsonObject)Util.castTo(JsonObject.class, elementValue);
                
                ParseFrame(frameJson);
                ret = 1;
            }//end
        }
        
        
        fs.frameStep = ret;
        
        fs.frameCount = fs.frameOffset+fs.frameStep;
        fs.sheet = this;
        // The sequence is stored under url.
        frameMap.put(url, fs);
        return ret;
    }
    
    
    
    public final void addSheetXml(String url)
    {
        // Localizer.localize supplies the file's text. An empty result is reported and nothing is
        // added.
        xmlContent = Localizer.localize(url);//load file
        if (xmlContent.length() == 0) {
            Util.fail("[sSpriteSheet.AddSheetXML] load "+url+" failed.");
            return;
        }
        // The plist DOCTYPE declaration is stripped before XmlParser.parse.
        xmlContent = Util.replaceAll(xmlContent, "<!DOCTYPE plist PUBLIC \"-//Apple Computer//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">", "");
        
        RootRoute root;
        Frame stack = new Frame();
        
        
        root = XmlParser.parse(xmlContent, stack);
        if (root == null)
        {
            Util.fail("[sSpriteSheet.AddSheetXML] Err#1");
            return;
        }
        
        Route rootElement;
        Route realNameElement;
        
        RouteList children;
        String str = "";
        
        // The first nested dict holds the frames, and its next sibling dict holds the metadata
        // searched for the texture name.
        rootElement = root.findChild("dict").findChild("dict");
        realNameElement = rootElement.findNextSibling("dict");
        
        
        //get texture url
        if (realNameElement.active) {
            int isAppendStr = 0;
            
            children = realNameElement.getChildren();
            
            // The element after the one whose kind is realTextureFileName gives the texture file,
            // prefixed with url's directory: url "ui/hero.plist" and "hero.png" give
            // "ui/hero.png". A url without '/' gets no prefix.
            for (final RouteHolder it = children.iterator();
                 it.hasNext();
                ) {
                Route ele = it.next();
                
                //realTextureFileName 的下一个节点是纹理文件名
                if (isAppendStr != 0) {
                    String plist = "";
                    int pos1 = url.lastIndexOf("/");
                    if (pos1 != -1) {
                        plist = Util.substring(url, 0, pos1+1);
                    }
                    textureFileName = plist+ele.kind;
                    break;
                }
                
                if (ele.kind.compareTo("realTextureFileName") == 0) {
                    isAppendStr = 1;
                }
            }//end check
        } else {
            Util.fail("[sSpriteSheet.AddSheetXML] Err#4");
        }//end if real name
        
        
        //get frames
        children = rootElement.getChildren();
        
        FrameSequence fs = null;
        FrameData nf = null;
        
        for (final RouteHolder it = children.iterator();
             it.hasNext();
            ) {
            Route node = it.next();
            
            // filename
            if (node.key.compareTo("key") == 0) {
                // Each key element opens a sequence of exactly one frame, the next FrameData
                // appended, and the dict that follows fills that frame.
                fs = new FrameSequence();
                fs.name = node.kind;
                fs.frameOffset = frameList.size();
                fs.frameCount = fs.frameOffset+1;
                fs.frameStep = 1;
                fs.sheet = this;
                frameMap.put(fs.name, fs);
            }
            
            // frame data
            if (node.key.compareTo("dict") == 0) {
                
                // A dict before any key is reported, but parsing continues.
                if (fs == null) {
                    Util.fail("[sSpriteSheet.AddSheetXML] Err#2");
                }
                
                children = node.getChildren();
                
                nf = new FrameData();
                nf.texture = this;
                
                
                // current records which field the next value element fills, and is set by the
                // preceding recognized key. A value arriving while current is still -1 is reported
                // through Util.fail.
                int current = -1;
                
                for (final RouteHolder it1 = children.iterator();
                     it1.hasNext();
                    ) {
                    Route node2 = it1.next();
                    
                    if (node2.key.compareTo("key") == 0) {
                        str = node2.kind;
                        if (str.compareTo("width") == 0) {
                            current = 0;
                        } else if (str.compareTo("height") == 0) {
                            current = 1;
                        } else if (str.compareTo("originalWidth") == 0) {
                            current = 2;
                        } else if (str.compareTo("originalHeight") == 0) {
                            current = 3;
                        } else if (str.compareTo("x") == 0) {
                            current = 4;
                        } else if (str.compareTo("y") == 0) {
                            current = 5;
                        } else if (str.compareTo("offsetX") == 0) {
                            current = 6;
                        } else if (str.compareTo("offsetY") == 0) {
                            current = 7;
                        }
                    } else {
                        if (current == 0) {
                            str = node2.kind;
                            str = str.trim();
                            nf.sourceRect.right = Util.parseFloatSafe(str);
                            // offsetRect.right and bottom mirror the width and height.
                            nf.offsetRect.right = nf.sourceRect.right;
                        } else if (current == 1) {
                            str = node2.kind;
                            str = str.trim();
                            nf.sourceRect.bottom = Util.parseFloatSafe(str);
                            nf.offsetRect.bottom = nf.sourceRect.bottom;
                        } else if (current == 2) {
                            str = node2.kind;
                            str = str.trim();
                            nf.offsetX = (int)Util.parseFloatSafe(str);
                        } else if (current == 3) {
                            str = node2.kind;
                            str = str.trim();
                            nf.offsetY = (int)Util.parseFloatSafe(str);
                        } else if (current == 4) {
                            str = node2.kind;
                            str = str.trim();
                            nf.sourceRect.left = Util.parseFloatSafe(str);
                        } else if (current == 5) {
                            str = node2.kind;
                            str = str.trim();
                            nf.sourceRect.top = Util.parseFloatSafe(str);
                        } else if (current == 6) {
                            str = node2.kind;
                            str = str.trim();
                            nf.offsetRect.left = Util.parseFloatSafe(str);
                        } else if (current == 7) {
                            str = node2.kind;
                            str = str.trim();
                            nf.offsetRect.top = Util.parseFloatSafe(str);
                        } else {
                            Util.fail("[sSpriteSheet.AddSheetXML] Err#3");
                        }
                    }
                }//end loop node2
                
                // Converts the plist's center-relative offsets into the trimmed region's top-left
                // margin inside the original image, flipping y. Example: original 100x100, region
                // 60x40, offsetX 5 and offsetY 10 give left 5+50-30 = 25 and top -10+50-20 = 20.
                // (int)(nf.offsetX/2) halves the original width with integer division.
                nf.offsetRect.left = nf.offsetRect.left+(int)(nf.offsetX/2)-( nf.sourceRect.right/2.0f);
                nf.offsetRect.top = -nf.offsetRect.top+(int)(nf.offsetY/2)-( nf.sourceRect.bottom/2.0f);
                
                frameList.add(nf);
            }
        }//end loop
    }
    
    public final FrameSequence findFrame(String name)
    {
        // 在二叉树中按名字查找
        FrameSequenceMap map = this.frameMap;
        // Walks frameMap's binary tree: larger names go right, smaller go left, and equal stops
        // the walk. Returns null when the name is absent.
        FrameSequenceNode node = map.root;
        while (node != null) {
            int cmp = map.compare(name, node.key);
            if (cmp > 0) {
                node = node.right;
                continue;
            }
            if (cmp >= 0) {
                break;
            }
            node = node.left;
        }
        return node != null ? node.value : null;
    }
    
    @Override
    public final int getReadyCount()
    {
        // Returns 0 until mount has loaded a texture.
        return texture != null ? texture.isReady() : 0;
    }
    
    @Override
    public final int getRequiredCount()
    {
        return (texture != null && texture.texture != null)? texture.texture.getState() : 0;
    }
    
    @Override
    public final void mount()
    {
        // textureFileName comes from addSheetXml. A null image is reported and super.mount is
        // skipped.
        texture = RenderState2.loadImage(textureFileName, ImageSurface.instanceCount);
        
        if (texture == null) {
            Util.fail("[sSpriteSheet.AddSheet] "+textureFileName+" Not load");
            return;
        }
        
        super.mount();
        
    }
    
    @Override
    public final void bind()
    {
        if (texture != null) {
            if (texture.texture != null) {
                // Uploads the loaded surface. With no texture, the call does nothing.
                texture.texture.upload();
            }
            else {
                Util.fail("[sSpriteSheet::Bind] _image.surface = null");
                return ;
            }
        }
    }
    
    
    @Override
    public final void unmount()
    {
        // Returns early when mountState is -1; otherwise the texture is released before the base
        // unmount.
        if (mountState == -1) {
            return;
        }
        
        if (texture != null) {
            texture.release();
            texture = null;
        }
        
        super.unmount();
    }
    
};
