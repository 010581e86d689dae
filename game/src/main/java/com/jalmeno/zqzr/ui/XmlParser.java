package com.jalmeno.zqzr.ui;

final class XmlParser {
	private static int findQuote(String text, int offset) {
		int position = -1;
		int length = text.length();
		if (offset < length) {
			position = offset < 0 ? 0 : offset;
			while (position < length) {
				if (text.charAt(position) == '"')
					return position;
				position++;
			}
			position = -1;
		}
		return position;
	}

	public static RootRoute parse(String xml, Frame tracker) {
		RootRoute result = null;
		CharBuilder textBuffer = new CharBuilder();
		textBuffer.chunkSize = 1024;
		CharBuilder tokenBuffer = new CharBuilder();
		tokenBuffer.chunkSize = 1024;
		int line = 1;
		int column = 1;
		int endIdx = 0;
		String pendingAttrName = "";
		String pendingAttrValue = "";
		int parsingAttributes = 0;
		int quoted = 0;
		int inDeclaration = 0;
		int emittedDeclaration = 0;
		int rootNamed = 0;
		int segmentEnded = 0;
		int rootClosed = 0;
		int pushBackAttrName = 0;
		int declarationEnded = 0;
		int boundaryFound = 0;
		int attrNameSeen = 0;
		int attrValueSeen = 0;
		int equalsSeen = 0;
		int skipClosingPhase = 0;
		// element whose content is currently being read
		Route currentNode = null;
		// element whose start tag is currently being read
		Route workingNode = null;
		String declaredVersion = "";
		String declaredEncoding = "";
		char inQuote = '\u0000';
		RouteList nestingStack = new RouteList();

		tracker.ready = false;
		tracker.name = "";
		tracker.left = -1;
		tracker.top = -1;
		tracker.depth = -1;

		if (xml.length() == 0) {
			tracker.set("no xml data", -1, -1, -1);
			return null;
		}

		int cursor = 0;
		for (; cursor < xml.length(); cursor++) {
			char current = xml.charAt(cursor);
			if (parsingAttributes != 0) {
				if (skipClosingPhase != 0) {
					if (current == '\t') {
						column++;
					} else if (current == '\n') {
						line++;
						column = 1;
					} else if (current != '\r') {
						if (current == ' ') {
							column++;
						} else if (current == '>') {
							skipClosingPhase = 0;
							segmentEnded = 1;
						} else {
							tracker.set("unexpected character", line, column, cursor);
							return null;
						}
					}
				} else {
					if (quoted != 0) {
						if (current == inQuote) {
							quoted = 0;
							boundaryFound = 1;
						} else {
							tokenBuffer.append(current);
						}
					} else if (current == '\t') {
						column++;
						if (tokenBuffer.length != 0) {
							boundaryFound = 1;
						}
					} else if (current == '\n') {
						line++;
						column = 1;
						if (tokenBuffer.length != 0) {
							boundaryFound = 1;
						}
					} else if (current == '\r') {
						// ignored
					} else if (current == ' ') {
						column++;
						if (tokenBuffer.length != 0) {
							boundaryFound = 1;
						}
					} else if (current == '"' || current == '\'') {
						quoted = 1;
						if (rootClosed == 0 && (rootNamed != 0 || inDeclaration != 0) && equalsSeen != 0 && tokenBuffer.length == 0) {
							column++;
							if (tokenBuffer.length != 0) {
								boundaryFound = 1;
								inQuote = current;
							} else {
								inQuote = current;
							}
						} else {
							tracker.set("unexpected quote", line, column, cursor);
							return null;
						}
					} else if (current == '>') {
						if (equalsSeen != 0 || rootNamed == 0 && tokenBuffer.length == 0) {
							tracker.set("unexpected close bracket", line, column, cursor);
							return null;
						}
						if (tokenBuffer.length != 0) {
							boundaryFound = 1;
						}
						segmentEnded = 1;
						column++;
					} else if (current == '?') {
						if (inDeclaration != 0 && cursor != xml.length() - 1 && xml.charAt(cursor + 1) == '>') {
							segmentEnded = 1;
							cursor++;
							column++;
						} else {
							tracker.set("unexpected questionmark", line, column, cursor);
							return null;
						}
					} else if (current == '/') {
						if (rootClosed != 0 || equalsSeen != 0) {
							tracker.set("unexpected slash", line, column, cursor);
							return null;
						}
						if (tokenBuffer.length != 0) {
							boundaryFound = 1;
						}
						if (rootNamed == 0) {
							if (boundaryFound == 0) {
								rootClosed = 1;
							} else {
								skipClosingPhase = 1;
								declarationEnded = 1;
							}
						} else {
							rootClosed = 1;
							declarationEnded = 1;
							skipClosingPhase = 1;
						}
						column++;
					} else if (current == '=') {
						column++;
						if (rootClosed == 0 && (rootNamed != 0 || inDeclaration != 0) && equalsSeen == 0 && attrNameSeen == 0 && tokenBuffer.length != 0) {
							boundaryFound = 1;
							equalsSeen = 1;
						} else {
							tracker.set("unexpected equals", line, column, cursor);
							return null;
						}
					} else if (current == '-' || current == ':' || current == '_' || current >= '0' && current <= '9' || current >= 'A' && current <= 'Z' || current >= 'a' && current <= 'z') {
						if (rootClosed == 1 && rootNamed == 1) {
							tracker.set("unexpected character", line, column, cursor);
							return null;
						}
						if (attrNameSeen != 0 && equalsSeen == 0) {
							pushBackAttrName = 1;
							boundaryFound = 1;
						} else {
							tokenBuffer.append(current);
						}
						column++;
					} else {
						tracker.set("illegal character", line, column, cursor);
						return null;
					}

					if (boundaryFound != 0) {
						boundaryFound = 0;
						if (rootNamed == 0 && inDeclaration == 0) {
							if (rootClosed == 0) {
								String nodeKey = tokenBuffer.build();
								if (currentNode == null) {
									if (result != null) {
										tracker.set("duplicate root", line, column, cursor);
										return null;
									}
									result = new RootRoute();
									workingNode = result;
									result.active = true;
									result.root = result;
									Route parent = new Route();
									parent = parent.configure("", false);
									result.owner = parent;
									parent.root = result;
									result.key = nodeKey.toLowerCase();
									result.title = declaredVersion;
									result.pageKey = declaredEncoding;
									result.path = nodeKey;
									result.pathEntry = new RouteList();
									result.binding = result.pathEntry.push(workingNode);
									result.cache.put(result.path, result.pathEntry);
									result.root = result;
									result.parent = null;
									result.level = line;
									result.position = column;
									result.mode = cursor;
								} else {
									workingNode = currentNode.addChild(nodeKey, "", "");
									workingNode.level = line;
									workingNode.position = column;
									workingNode.mode = cursor;
								}
								rootNamed = 1;
							} else {
								String closingKey = tokenBuffer.build();
								closingKey = closingKey.toLowerCase();
								if (currentNode != null && closingKey.compareTo(currentNode.key) == 0) {
									skipClosingPhase = 1;
									rootNamed = 1;
								} else {
									tracker.set("mismatched end tag", line, column, cursor);
									return null;
								}
							}
						} else {
							if (attrNameSeen == 0) {
								pendingAttrName = tokenBuffer.build();
								pendingAttrName = pendingAttrName.toLowerCase();
								attrNameSeen = 1;
							} else {
								pendingAttrValue = tokenBuffer.build();
								attrValueSeen = 1;
							}
							if (segmentEnded != 0 && attrNameSeen != 0 || attrNameSeen != 0 && attrValueSeen != 0 || pushBackAttrName != 0 || rootClosed != 0) {
								if (inDeclaration != 0) {
									if (pendingAttrName.compareTo("version") == 0) {
										declaredVersion = pendingAttrValue;
									} else if (pendingAttrName.compareTo("encoding") == 0) {
										declaredEncoding = pendingAttrValue;
									}
								} else {
									workingNode.putAttribute(pendingAttrName, pendingAttrValue);
								}
								pendingAttrName = "";
								pendingAttrValue = "";
								attrNameSeen = 0;
								attrValueSeen = 0;
								equalsSeen = 0;
							}
						}
						tokenBuffer.reset();
					}
					if (pushBackAttrName != 0) {
						pushBackAttrName = 0;
						tokenBuffer.append(current);
					}
				}

				if (segmentEnded != 0) {
					if (inDeclaration == 0) {
						if (rootClosed == 0 && declarationEnded == 0) {
							nestingStack.push(workingNode);
							currentNode = workingNode;
							workingNode = null;
						}
						if (declarationEnded != 0) {
							rootClosed = 1;
						}
						if (rootClosed == 1) {
							if (declarationEnded == 0) {
								if (textBuffer.length != 0) {
									currentNode.kind = currentNode.kind + textBuffer.build();
									textBuffer.reset();
								}

								// pop the closed element off the stack
								RouteLink previousLink = nestingStack.head.next;
								previousLink.previous.next = previousLink.next;
								previousLink.next.previous = previousLink.previous;
								if (nestingStack.head.previous == nestingStack.head) {
									currentNode = null;
								} else {
									currentNode = nestingStack.head.next.value;
								}
							} else {
								declarationEnded = 0;
							}
						}
					} else {
						inDeclaration = 0;
						emittedDeclaration = 1;
					}

					rootClosed = 0;
					rootNamed = 0;
					skipClosingPhase = 0;
					segmentEnded = 0;
					parsingAttributes = 0;
				}
			} else {
				if (current == '\t' || current == ' ') {
					if (textBuffer.length != 0 || currentNode != null && currentNode.kind.length() != 0) {
						int lastChar;
						if (textBuffer.length == 0) {
							lastChar = -1;
						} else {
							lastChar = textBuffer.buffer[textBuffer.length - 1];
						}

						// collapse runs of blanks into one
						if (textBuffer.length != 0 && lastChar != 9 && lastChar != 32) {
							if (currentNode == null) {
								tracker.set("illegal character", line, column, cursor);
								return null;
							}

							textBuffer.append(current);
						}
					}
					column++;
				} else if (current == '\n') {
					line++;
					column = 1;
				} else if (current == '\r') {
					// ignored
				} else if (current == '<') {
					if (matchesAt("<?xml", xml, cursor)) {
						if (emittedDeclaration != 0) {
							tracker.set("duplicate xml format", line, column, cursor);
							return null;
						}
						if (result != null) {
							tracker.set("doc format should be defined before root node", line, column, cursor);
							return null;
						}
						column += 5;
						cursor = cursor + 5 - 1;
						inDeclaration = 1;
						parsingAttributes = 1;
					} else if (matchesAt("<!DOCTYPE", xml, cursor)) {
						// find the closing '>' that is not inside a quoted string
						int searchFrom = cursor + 9;
						while (true) {
							endIdx = xml.indexOf(">", searchFrom);
							if (endIdx == -1) {
								endIdx = -1;
								break;
							}
							int quoteStart = findQuote(xml, searchFrom);
							if (endIdx < quoteStart || quoteStart == -1) {
								break;
							}
							quoteStart++;
							searchFrom = findQuote(xml, quoteStart);
							if (searchFrom == -1) {
								endIdx = -1;
								break;
							}
							searchFrom++;
						}

						if (endIdx == -1) {
							tracker.set("doctype not closed", line, column, cursor);
							return null;
						}
						int i = cursor + 9;
						cursor += 9;
						int end = i + (endIdx - cursor);
						for (; i < end; i++) {
							if (xml.charAt(i) == '\n') {
								line++;
								column = 1;
							} else {
								column++;
							}
						}
						cursor = endIdx;
						Util.print(Util.substringFrom(xml, cursor));
						continue;
					} else if (matchesAt("<!--", xml, cursor)) {
						endIdx = xml.indexOf("-->", cursor + 4);
						if (endIdx == -1) {
							tracker.set("comment not closed", line, column, cursor);
							return null;
						}
						int i = cursor + 4;
						cursor += 4;
						int end = i + (endIdx - cursor);
						for (; i < end; i++) {
							if (xml.charAt(i) == '\n') {
								line++;
								column = 1;
							} else {
								column++;
							}
						}
						cursor = endIdx + 3 - 1;
					} else if (matchesAt("<![CDATA[", xml, cursor)) {
						endIdx = xml.indexOf("]]>", cursor + 9);
						if (endIdx == -1) {
							tracker.set("cdata not closed", line, column, cursor);
							return null;
						}
						if (currentNode == null) {
							tracker.set("unexepcted cdata", line, column, cursor);
							return null;
						}
						int start = cursor + 9;
						int size = endIdx - (cursor + 9);
						int end = start + size;
						for (int i = start; i < end; i++) {
							if (xml.charAt(i) == '\n') {
								line++;
								column = 1;
							} else {
								column++;
							}
						}
						int remaining = xml.length() - start;
						if (size < 0 || size >= remaining) {
							size = remaining;
						}
						if (size != 0) {
							// grow the buffer in whole chunks
							if (textBuffer.length + size >= Util.arrayLength((Object) textBuffer.buffer)) {
								textBuffer.buffer = (int[]) Util.resizeArray(textBuffer.buffer,
										(int) (Util.arrayLength((Object) textBuffer.buffer)
										+ (float) textBuffer.chunkSize * (float) Math.ceil((float) size / textBuffer.chunkSize)),
										int.class);
							}
							for (int i = start; i < start + size; i++) {
								textBuffer.buffer[textBuffer.length] = xml.charAt(i);
								textBuffer.length++;
							}
							textBuffer.dirty = 1;
						}
						cursor = endIdx + 3 - 1;
					} else {
						if (textBuffer.length != 0) {
							// trim blanks around the collected text
							if (textBuffer.length != 0) {
								if (textBuffer.length != 1 || textBuffer.buffer[0] != 32 && textBuffer.buffer[0] != 9) {
									if (textBuffer.length != 2 || textBuffer.buffer[0] != 32 && textBuffer.buffer[0] != 9 || textBuffer.buffer[1] != 32 && textBuffer.buffer[1] != 9) {
										int left = 0;
										while (left < textBuffer.length && (textBuffer.buffer[left] == 32 || textBuffer.buffer[left] == 9))
											left++;

										if (left == textBuffer.length)
											textBuffer.reset();
										else {
											int right = textBuffer.length - 1;
											while (right >= 0 && (textBuffer.buffer[right] == 32 || textBuffer.buffer[right] == 9))
												right--;

											if (left != 0 || right != textBuffer.length - 1) {
												textBuffer.length = right - left + 1;
												if (left > 0) {
													for (int i = 0; i < textBuffer.length; ++i)
														textBuffer.buffer[i] = textBuffer.buffer[i + left];
												}
											}
										}
									}
									else
										textBuffer.reset();
								}
								else
									textBuffer.reset();
							}

							if (textBuffer.length != 0) {
								currentNode.kind = currentNode.kind + textBuffer.build();
								textBuffer.reset();
							}
						}
						column++;
						parsingAttributes = 1;
					}
				}
				else if (current == '>') {
					tracker.set("unexpected close bracket", line, column, cursor);
					return null;
				}
				else if (currentNode == null) {
					tracker.set("illegal character", line, column, cursor);
					return null;
				}
				else {
					textBuffer.append(current);
					column++;
				}
			}
		}

		if (parsingAttributes == 0 && currentNode == null && result != null) {
			return result;
		}
		else {
			tracker.set("unexpected end of xml", line, column, cursor);
			return null;
		}
	}

	private static boolean matchesAt(String prefix, String text, int offset) {
		boolean result = false;
		if (prefix.length() + offset <= text.length()) {
			result = true;
			for (int i = 0; i < prefix.length(); ++i) {
				if (prefix.charAt(i) != text.charAt(offset + i)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
}
