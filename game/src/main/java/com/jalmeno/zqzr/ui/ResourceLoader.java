/*
 * Loads game resources on request: sounds when the configuration arrives, and comma-separated
 * lists of texture sheets, animations and fonts. Each load replaces the previous set held in its
 * field.
 */
package com.jalmeno.zqzr.ui;

final class ResourceLoader implements ConfigLoadListener {


    ResourceLoader2 animation = null;
    ItemList fontSet = null;
    SoundManager soundBank = null;


    SpriteSheet2 textureSet = null;   // texture  atlas

    ResourceLoader() {
    }

    public final int onConfigLoaded() {
        int i = 0;

        // The old sound bank is disposed before a new one is built, so a second config load
        // replaces all sounds.
        if (soundBank != null) {
            soundBank.dispose();
            soundBank = null;
        }

        soundBank = new SoundManager();

        SoundManager audio = soundBank;

        // sound ids are numbered from 50000 and 60000 upward until the first empty name
        for (i = 5; i <= 6; ++i) {
            int index = i * 10000;

            do {
                // An empty name ends the range, so ids must be contiguous: with names at 50000 and
                // 50001 only, 50002 ends that run and 60000 starts the next.
                String soundName = GlobalServices.configLoader.actorPool.get(index);

                if (soundName.length() == 0) {
                    break;
                }

                String path = "sound/" + soundName;
                int dot = path.indexOf(".");
                // "sound/" has no dot, so only a dot in the name counts. A name without one gets
                // ".wav", so "hit" loads "sound/hit.wav" but is still keyed "hit".
                if (dot != -1) {

                    SoundHandle effect = SoundPlayer.engine.loadSample(path );
                    SpriteHolder holder = new SpriteHolder();
                    holder.sprite = effect;


                    audio.sounds.put(soundName, holder);

                } else {

                    String filePath = path + ".wav";
                    SoundHandle effect = SoundPlayer.engine.loadSample(filePath);
                    SpriteHolder holder = new SpriteHolder();
                    holder.sprite = effect;

                    audio.sounds.put(soundName, holder);
                }


                ++index;
            } while (true);
        }

        audio.setSoundEnabled(true);


        return 0;
    }


    public final int loadTextures(String list) {
        int i = 0;

        // A new sheet replaces any earlier one, and each comma-separated path is loaded into it in
        // order.
        textureSet = new SpriteSheet2();

        String[] lcArr = Util.stringArray;

        String tab = ",";
        lcArr = Util.split(list, tab);

        for (i = 0; i <= Util.arrayLength(lcArr) - 1; ++i) {
            String path = lcArr[i];
            textureSet.loadSheet(path);
        }


        return 0;
    }


    public final int loadAnimation(String callback, String list) {
        int i = 0;

        animation = new ResourceLoader2();
        ResourceLoader2 loader = animation;
        loader.callbackName = callback;
        loader.started = true;
        loader.finished = false;

        String[] tabArr = Util.stringArray;
        String tab = ",";
        tabArr = Util.split(list, tab);

        for (i = 0; i <= Util.arrayLength(tabArr) - 1; ++i) {
            String item = tabArr[i];

            ResourceLoader2 loader2 = animation;
            // The items are joined back with commas, so the list "a,b" yields pathList "a,b".
            if (loader2.pathList.compareTo("") == 0) {
                loader2.pathList = item;
            } else {
                loader2.pathList = loader2.pathList + "," + item;
            }
        }
        // started was set true above, so start always runs once the paths are joined.
        if (animation.started) {
            animation.start();
        }

        return 0;
    }

    public final int loadFonts(String list) {
        int i = 0;


        // Each name is inserted into a new ItemList that replaces the earlier one.
        fontSet = new ItemList();

        String[] tabArr = Util.stringArray;
        String tab = ",";
        tabArr = Util.split(list, tab);

        for (i = 0; i <= Util.arrayLength(tabArr) - 1; ++i) {
            String font = tabArr[i];
            fontSet.insert(font);
        }




        return 0;
    }
}
