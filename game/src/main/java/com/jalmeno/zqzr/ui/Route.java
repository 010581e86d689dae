/*
 * Children form a doubly linked sibling list from firstChild to lastChild, mirrored in childMap;
 * addChild also files each child under its slash-joined path in the root's cache, so routes with
 * the same path share one RouteList. Keys and attribute names are lower-cased, making lookups
 * case-insensitive. root must be set before findChild, findNextSibling or addChild is used, since
 * misses return root.owner and addChild reads root.cache. Only active routes accept children or
 * attributes.
 */
package com.jalmeno.zqzr.ui;

// Tree of named nodes with a path index and per-node attributes.
class Route{
    String kind = "";
    String key = "";
    boolean active = false;
    RootRoute root = null;
    String path = "";
    RouteList pathEntry = null;
    RouteLink binding = null;
    Route parent = null;
    int level = 0;
    int position = 0;
    int mode = 0;
    LexicalComparatorZ attributeMap = new LexicalComparatorZ();
    Route lastChild = null;
    Route nextSibling = null;
    Route prevSibling = null;
    Route firstChild = null;
    RouteList childMap = new RouteList();

    /**
     * Scans children in order; the first whose key equals the lower-cased argument wins, so a
     * duplicate key hides later ones. A miss returns root.owner, not null.
     */
    public final Route findChild(String theKey) {
        if (this.firstChild == null) {
            return this.root.owner;
        }
        String norm = theKey.toLowerCase();
        Route child = this.firstChild;
        while (child != null) {
            if (child.key.compareTo(norm) == 0) {
                break;
            } else {
                Route next = child.nextSibling;
                child = next;}
        }
        return child != null ? child : this.root.owner;
    }

    /**
     * Inactive routes return null and add nothing. Example: under a route with path "/a",
     * addChild("Shop", "x=1", "k") makes an active child keyed "shop" with path "/a/shop" and
     * attribute x = "1", linked as the last child.
     */
    public final Route addChild(String key, String queryString, String kind) {
        Route route;
        if(!this.active){
            route = null;
        }else{

        Route result = new Route();
        result = result.configure(key, true);

        RootRoute owner = root;
        result.root = owner;
        result.parent = this;
        result.kind = kind;
        // A child of a route whose path is "" gets "/key".
        result.path = (this.path + "/") + result.key;

        // The RouteList for a path is created on first use; binding keeps what add returned for
        // this route.
        result.pathEntry = root.cache.get(result.path);

        if (result.pathEntry == null) {
          result.pathEntry = new RouteList();

          root.cache.put(result.path, result.pathEntry);
        }

        result.binding = result.pathEntry.add(result);

        // Only name and value are stored; valueSet and prefixed are ignored, and a repeated name
        // keeps its last value.
        if (queryString.length() != 0) {
          QueryParser qp = new QueryParser().parse(queryString);

          if (qp.count > 0) {
            for (int i = 0; i < qp.count; i++) {
              result.putAttribute(qp.params[i].name, qp.params[i].value);
            }
          }
        }

        // Appending after lastChild keeps siblings in insertion order for findChild and
        // getChildren.
        if (this.lastChild != null) {
          this.lastChild.nextSibling = result;
          result.prevSibling = this.lastChild;
          this.lastChild = result;
        } else {
          this.firstChild = result;
          this.lastChild = result;
        }

        this.childMap.add(result);
        route = result;
      }
      return route;
    }

    /**
     * An empty key leaves the current key unchanged; otherwise it is lower-cased. Returns this for
     * chaining.
     */
    public final Route configure(String s, boolean isActive) {
      if (s.length() != 0) {
        this.key = s.toLowerCase();
      }

      this.active = isActive;

      return this;
    }

    /**
     * Builds a new list in sibling order on each call, so adding to it does not change the tree's
     * links.
     */
    public final RouteList getChildren() {
        RouteList list = new RouteList();

        if (this.firstChild != null) {
            if (this.firstChild != null) {
                Route route = this.firstChild;

                while (route != null) {
                    list.add(route);
                    route = route.nextSibling;
                }
            }
        }
        return list;
    }

    // Inserts or updates an attribute in the red-black tree keyed by lower-cased name.
    public final void putAttribute(String str, String str1) {
      if (!this.active) {
        return;
      }

      String lower = str.toLowerCase();
      LexicalComparatorZ tree = this.attributeMap;

      LabelTextNamedNode found = tree.root;

      while (found != null) {
        int cmp = tree.compare(lower, found.key);
        if (cmp > 0) {
          found = found.right;
        } else if (cmp < 0) {
          found = found.left;
        } else {
          break;
        }
      }

      // A hit from the first search only replaces the stored LabelText's secondary text.
      LabelText existing = found != null ? found.value : null;
      if (existing == null) {
        tree = this.attributeMap;
        LabelText label = new LabelText();
        label.primary = lower;
        label.secondary = str1;

        // The second descent finds the parent for the new node, with p recording which side it
        // goes on.
        LabelTextNamedNode sib = null;
        LabelTextNamedNode child = tree.root;
        int p = 0;

        while (child != null) {
          p = tree.compare(lower, child.key);
          if (p == 0) {
            child.value = label;
            return;
          } else if (p > 0) {
            LabelTextNamedNode right = child.right;
            sib = child;
            child = right;
          } else {
            LabelTextNamedNode left = child.left;
            sib = child;
            child = left;
          }
        }

        LabelTextNamedNode node = new LabelTextNamedNode();
        node.key = lower;
        node.value = label;
        // height serves as the colour: -1 red, 1 black; a new node starts red.
        node.height = -1;
        node.parent = sib;

        if (sib != null) {
          if (p > 0) {
            sib.right = node;
          } else {
            sib.left = node;
          }

          // Red-black insert fix-up: while the parent is red, a red uncle means recolouring and
          // moving up two levels; otherwise one or two rotations restore the colour rules.
          for (sib = node; sib.parent != null && sib.parent.height == -1 && sib.parent.parent != null;) {
            if (sib.parent == sib.parent.parent.left) {
              LabelTextNamedNode rightUncle = sib.parent.parent.right;

              if (rightUncle != null && rightUncle.height == -1) {
                sib.parent.height = 1;
                rightUncle.height = 1;
                rightUncle.parent.height = -1;
                sib = rightUncle.parent;
              } else {
                // A node on the inner side is first rotated outward, so the single rotation below
                // works on a straight line.
                if (sib == sib.parent.right) {
                  sib = sib.parent;
                  tree.rotateLeft(sib);
                }

                sib.parent.height = 1;
                sib.parent.parent.height = -1;
                tree.rotateRight(sib.parent.parent);
              }
            } else {
              LabelTextNamedNode leftUncle = sib.parent.parent.left;

              if (leftUncle != null && leftUncle.height == -1) {
                sib.parent.height = 1;
                leftUncle.height = 1;
                leftUncle.parent.height = -1;
                sib = leftUncle.parent;
              } else {
                if (sib == sib.parent.left) {
                  sib = sib.parent;
                  tree.rotateRight(sib);
                }

                sib.parent.height = 1;
                sib.parent.parent.height = -1;
                tree.rotateLeft(sib.parent.parent);
              }
            }
          }

          // After a fix-up the root is recoloured black.
          tree.root.height = 1;
        } else {
          tree.root = node;
        }
      } else {
        existing.secondary = str1;
      }
    }

    /**
     * Searches only siblings after this one; an empty key returns the next sibling, and no later
     * sibling or no match returns root.owner. Example: for siblings a, b, c, calling on a with "C"
     * returns c.
     */
    public final Route findNextSibling(String sibKey) {
      if (this.nextSibling == null) {
        return this.root.owner;
      }
      if (sibKey.length() == 0) {
        return this.nextSibling;
      }
      String sibNorm = sibKey.toLowerCase();
      Route sibling = this.nextSibling;

      while (sibling != null) {
        if (sibling.key.compareTo(sibNorm) == 0) {
          return sibling;
        }
        sibling = sibling.nextSibling;
      }
      return this.root.owner;
    }
  }
