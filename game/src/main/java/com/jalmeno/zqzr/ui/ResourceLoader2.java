/*
 * Loads a comma-separated list of resource files in two phases, driven by repeated loadNext calls.
 * start splits pathList into paths and resets the counters. Each loadNext then dispatches one path
 * by extension to a loader and adds the result to resources. Once all paths are queued, later
 * calls count how many resources report ready. Reaching totalCount sets finished and notifies
 * listener; release releases every resource and drops the group.
 */
package com.jalmeno.zqzr.ui;

/**
 * Queues one file of the comma-separated pathList per loadNext call, then polls until every
 * resource is ready to draw and calls the listener's setTitle with callbackName.
 */
final class ResourceLoader2 extends FlagHolder
{
    /**
     * finished and started gate loadNext: nothing happens before start or after completion.
     */
    boolean finished;
    boolean started;
    int totalCount;
    boolean allLoaded;
    String[] paths;
    int index;
    ResourceGroup resources;
    int loadedCount;
    /**
     * Starts at -1 so the first poll with a listener always records a count.
     */
    int lastLoadedCount;
    ContainerNode listener;
    String callbackName;
    String pathList;

    ResourceLoader2() {
        this.finished = false;
        this.started = false;
        this.totalCount = 0;
        this.allLoaded = false;
        this.paths = Util.stringArray;
        this.index = 0;
        this.resources = new ResourceGroup();
        this.loadedCount = 0;
        this.lastLoadedCount = -1;
        this.listener = null;
        this.callbackName = "";
        this.pathList = "";
    }

    private void loadPlistFrames(final String s) {
        // A plist only becomes a sheet when its text contains a frames key; otherwise it adds
        // nothing.
        if (Localizer.localize(s).indexOf("<key>frames</key>", 0) == -1) {
            return;
        }
        this.resources.add(SpriteSheetLoader.loadSheet(s));
    }

    public final void loadNext() {
        if (!this.started || this.finished) {
            return;
        }
        // With no paths, every call returns early and finished stays false.
        if (this.totalCount == 0) {
            return;
        }
        if (!this.allLoaded) {
            final String s = this.paths[this.index];
            // Extensions are found with indexOf anywhere in the path and tested in this order:
            // json, xml, plist, fnt, then png or jpg. Any other path calls Util.fail.
            if (s.indexOf(".json") != -1) {
                // A .json path first checks for an internal .xd0 and then an .xd2 variant of its
                // resolved path. Only when neither exists is the text read and checked for frames,
                // content_scale or widgetTree keys.
                if (InternalPath.lookupInternal(Localizer.table.resolvePath(s) + ".xd0", true) == 1) {
                    this.resources.add(SpriteGroupLoader.loadSpriteGroup(s));
                }
                else if (InternalPath.lookupInternal(Localizer.table.resolvePath(s) + ".xd2", true) == 1) {
                    this.resources.add(SpriteSheets.loadSpriteSheet(s));
                }
                else {
                    final String text = Localizer.localize(s);
                    if (text.length() == 0) {
                        Util.fail("[sResourceQueue::PushJson not found " + s);
                    }
                    if (text.indexOf("\"frames\":", 0) != -1) {
                        this.resources.add(SpriteSheetLoader.loadSheet(s));
                    }
                    else if (text.indexOf("\"content_scale\":", 0) != -1) {
                        this.resources.add(SpriteGroupLoader.loadSpriteGroup(s));
                    }
                    else if (text.indexOf("\"widgetTree\":", 0) != -1) {
                        this.resources.add(SpriteSheets.loadSpriteSheet(s));
                    }
                }
            }
            else if (s.indexOf(".xml") != -1) {
                final String text = Localizer.localize(s);
                if (text.length() == 0) {
                    Util.fail("[sResourceQueue::PushXml not found " + s);
                }
                if (text.indexOf("<key>frames</key>", 0) != -1) {
                    this.resources.add(SpriteSheetLoader.loadSheet(s));
                }
            }
            else if (s.indexOf(".plist") != -1) {
                this.loadPlistFrames(s);
            }
            else if (s.indexOf(".fnt") != -1) {
                // A .fnt path uses its internal .xd3 variant when one exists; otherwise its text
                // must contain info face.
                if (InternalPath.lookupInternal(Localizer.table.resolvePath(s) + ".xd3", true) == 1) {
                    this.resources.add(BmFontLoader.loadBmFont(s));
                }
                else {
                    final String text = Localizer.localize(s);
                    if (text.length() == 0) {
                        Util.fail("[sResourceQueue::PushFnt not found " + s);
                    }
                    if (text.indexOf("info face", 0) != -1) {
                        this.resources.add(BmFontLoader.loadBmFont(s));
                    }
                }
            }
            else if (s.indexOf(".png") == -1 && s.indexOf(".jpg") == -1) {
                Util.fail("[sResourceQueue::PushFile] unknow file type " + s);
            }
            else {
                this.resources.add(Localizer.table.loadImage(s));
            }
            // One path per call: with three paths, the third call sets allLoaded and the fourth
            // begins polling.
            ++this.index;
            if (this.index >= this.totalCount) {
                this.allLoaded = true;
            }
        }
        else {
            // Polling phase: recounts every call rather than accumulating. A resource counts once it
            // is ready to draw (loaded and bound), so the listener's scene can use it at once.
            this.loadedCount = 0;
            for (ResourceNodeLink node = this.resources.first(); node != null; node = node.next.self()) {
                if (node.node.isReady() != 0) {
                    ++this.loadedCount;
                }
            }
            if (this.lastLoadedCount != this.loadedCount && this.listener != null) {
                this.lastLoadedCount = this.loadedCount;
            }
            // Finishing calls listener.setTitle with callbackName only once, because finished then
            // blocks later calls.
            if (this.loadedCount == this.totalCount) {
                this.finished = true;
                if (this.listener != null) {
                    this.listener.setTitle(this.callbackName);
                }
            }
        }
    }

    public final void start() {
        // Calling start again restarts queueing from the first path but keeps the resources
        // already added.
        this.paths = Util.split(this.pathList, ",");
        this.index = 0;
        this.allLoaded = false;
        this.totalCount = Util.arrayLength(this.paths);
        this.loadedCount = 0;
        this.finished = false;
        this.started = true;
    }

    @Override
    public final void release() {
        // Each resource is released, then the sentinel is pointed at itself to empty the group
        // before it is dropped. A second release finds null and does nothing.
        if (this.resources != null) {
            final ResourceIterator iterator = this.resources.iterator();
            while (iterator.hasNext()) {
                iterator.next().release();
            }
            final ResourceGroup resources = this.resources;
            resources.head.next = resources.head;
            resources.head.prev = resources.head;
            this.resources = null;
        }
    }
}
