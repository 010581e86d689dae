/*
 * Keeps downloaded game files in step with a server file list, and can also fetch and install a
 * new app package. startUpdate runs init, which loads the saved local list, and then requests the
 * server list. onProgress is polled with the current time; it tracks bytes and stalls, and passes
 * each finished download to onDownloadComplete. That method parses the server list, queues changed
 * files in newFiles and reports a result code to the listener. Later completions move entries into
 * localFiles and request the next file until none remain, and then the local list is saved. Only
 * one download is active at a time.
 */
package com.jalmeno.zqzr.ui;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class LiveUpdateManager {
  SceneManager listener = null;
  LexicalComparatorL localFiles = new LexicalComparatorL();
  /**
   * Index 0 is the local list and index 1 the server list. init fills both slots, and
   * fileVersions, fileNames and fileNetPaths use the same index.
   */
  LexicalComparatorL[] fileLists = new LexicalComparatorL[2];
  LexicalComparatorL serverFiles = new LexicalComparatorL();
  /**
   * -1 until the server list has been checked. A repeated list download reuses the stored code
   * instead of parsing again: 0 up to date, 1 files to fetch, 2 or 3 app update needed.
   */
  int cachedResult = -1;
  /**
   * 0 while a download may proceed, 1 to 4 are error codes for onDownloadError, and 5 marks a
   * finished update. onProgress does nothing while it is not 0.
   */
  int state = 0;
  String basePath = "";
  String listText = "";
  String[] listLines = Util.stringArray;
  String[] listFields = Util.stringArray;
  int[] fileVersions = {0, 0};
  String[] fileNames = {"", ""};
  int appVersionCode = 0;
  String newAppUrl = "";
  int newAppSize = 0;
  String[] fileNetPaths = {"", ""};
  int progressBase = 0;
  String currentName = "";
  BinaryStream currentDownload = null;
  int lastDownloaded = 0;
  int totalDownloaded = 0;
  int totalSize = 0;
  int lastProgressTime = 0;
  int currentFileSize = 0;
  LexicalComparatorL newFiles = new LexicalComparatorL();
  String[] prefixes = {"@internal:", "@internal:"};
  String requestBase = "";
  String requestName = "";
  BinaryStream listBuffer = null;
  String listPath = "";

  private int parseListFile(int fileType) {

    new StringBuilder(" ParseListFile filetype:").append(String.valueOf(fileType));

    fileLists[fileType].root = null;

    listLines = Util.split(listText, "\n");

    // Fewer than three lines cannot hold the header, app line and path. Because the map was
    // cleared above, it stays empty.
    if (Util.arrayLength(listLines) <= 2) {
      new StringBuilder("ERROR!!ParseListFile Failed: textinfo.Length=").append(String.valueOf(Util.arrayLength(listLines)));
      return 0;
    }

    listFields = Util.split(listLines[0], ",");
    if (listFields[0].compareTo("@flst") != 0) {
      new StringBuilder("ERROR!!ParseListFile Failed: flag=").append(listLines[0]);
      return 0;
    }

    int formatVer = Util.parseIntSafe(listFields[1].trim());
    if (formatVer != 1) {
      new StringBuilder("ERROR!!ParseListFile Failed: formatver=").append(String.valueOf(formatVer));
      return 0;
    }

    fileVersions[fileType] = Util.parseIntSafe(listFields[2].trim());

    fileNames[fileType] = listFields[3];



    if (fileType == 1) {
      listFields = Util.split(listLines[1], ",");
      appVersionCode = Util.parseIntSafe(listFields[0].trim());
      newAppUrl = listFields[1];
      if (Util.arrayLength(listFields) > 2 && listFields[2].length() != 0) {
        newAppSize = Util.parseIntSafe(listFields[2].trim());
      } else {
        newAppSize = 0;
      }
      new StringBuilder("NewAppLink:").append(newAppUrl);
    }
    fileNetPaths[fileType] = listLines[2];
    new StringBuilder("FileNetPath=").append(listLines[2]);

    // Stopping here leaves serverFiles empty, so no files are queued when the app itself must be
    // updated.
    if (fileType == 1 && fileVersions[1] > 1) {
      new StringBuilder("Need Update App!!!! AppVer：").append(String.valueOf(fileVersions[1]));
      return 0;
    }

    if (Util.arrayLength(listLines) <= 3) {
      return 0;
    }
    listFields = Util.split(listLines[3], ",");

    // Integer division drops a trailing partial entry. For example, "a.png,120,x1,b.png,80" gives
    // 5/3 = 1 entry, a.png with size 120.
    int fileCount = Util.arrayLength(listFields) / 3;
    for (int index = 0; index <= fileCount - 1; index++) {
      PendingLoad pending = new PendingLoad();
      pending.name = listFields[index * 3 + 0];
      pending.count = Util.parseIntSafe(listFields[index * 3 + 1].trim());


      pending.text = listFields[index * 3 + 2];
      fileLists[fileType].put(pending.name, pending);
    }


    return 0;
  }

  /**
   * Saves whatever was received to Error.txt, rolls the overall progress back by this file's
   * received bytes, and tells the current scene. A list failure expects scene type 2 and a file
   * failure scene type 9; any other type goes to Util.fail before the cast.
   */
  private int onDownloadError(int errCode) {
    new StringBuilder("OnDownloadError:").append(String.valueOf(errCode)).append(" File:").append(currentName);

    currentDownload.saveTo(basePath + "Error.txt");

    if (currentName.compareTo("_filelist.json") != 0) {
      totalDownloaded -= currentDownload.position;


      listener.onDownloadProgress(totalDownloaded, totalSize);
    }

    final SceneManager manager = listener;

    if (currentName.compareTo("_filelist.json") == 0) {
      if (manager.currentScene.sceneType != 2) {
        Util.fail("OnLiveupdateDownError....SceneId = " + String.valueOf(manager.currentScene.sceneType));
      }
      ((LoginScene) Util.castTo(LoginScene.class, manager.currentScene)).showLiveUpdateError(errCode);
    } else {
      if (manager.currentScene.sceneType != 9) {
        Util.fail("OnLiveupdateDownError....SceneId = " + String.valueOf(manager.currentScene.sceneType));
      }
      ((LoginScene2) Util.castTo(LoginScene2.class, manager.currentScene)).findChildByState(errCode);
    }

    new StringBuilder("OnLiveupdateDownError, errcode:").append(String.valueOf(errCode));
    return 0;
  }

  /**
   * Rebuilds newFiles with every server entry that is missing locally or whose text differs from
   * the local copy, and sums their sizes into totalSize. For example, local a(x1) against server
   * a(x2,120) and b(y,80) queues both, giving 200. Nothing is queued when the server version is 0,
   * and the only caller tests the result against zero.
   */
  private int calcDownloadSize() {
    newFiles.root = null;
    totalSize = 0;

    if (1 <= fileVersions[1]) {
      PendingLoadIterator iter = serverFiles.values().iterator();
      while (iter.hasNext()) {
        PendingLoad serverFile = iter.next();
        String name = serverFile.name;
        PendingLoad localFile = localFiles.get(name);
        if (localFile != null && (localFile == null || localFile.text.compareTo(serverFile.text) == 0)) {
          continue;
        }
        PendingLoad pending = new PendingLoad();
        pending.name = serverFile.name;
        pending.count = serverFile.count;
        pending.text = serverFile.text;
        newFiles.put(pending.name, pending);

        totalSize += serverFile.count;
      }
    }

    return (newFiles.root != null) ? newFiles.root.count(0) : 0;
  }

  /**
   * Writes localFiles back in the format parseListFile reads, with format and list version 1, the
   * name from fileNames[0] and the server's download path. It runs once the download queue has
   * emptied.
   */
  private int saveClientList() {
    listText = "@flst,1,1," + fileNames[0] + ",\n";
    listText += String.valueOf(appVersionCode) + "," + newAppUrl + "\n";
    listText += fileNetPaths[1] + "\n";



    PendingLoadIterator iter = localFiles.values().iterator();
    int curIndex = 0;
    while (iter.hasNext()) {
      PendingLoad file = iter.next();
      if (curIndex != 0) {
        listText += ",";
      }
      listText += file.name + "," + String.valueOf(file.count) + "," + file.text;
      curIndex++;
    }
    listText += "\n";

    if (listBuffer != null) {
      listBuffer.reset();
      listBuffer = null;
    }

    int length = listText.length();



    // Each char is stored as one byte followed by a 0 byte, hence length + 1.
    BinaryStream buffer = new BinaryStream();
    if (!buffer.allocate(length + 1)) {
      Util.fail("Allocate DataBuffer failed");
    }

    listBuffer = buffer;

    for (int i2 = 0; i2 <= length - 1; i2++) {
      listBuffer.putByte(i2, listText.charAt(i2));
    }
    listBuffer.putByte(length, 0);

    listPath = prefixes[0] + "_filelist.json";
    listBuffer.saveTo(listPath);
    new StringBuilder("save client list:").append(listPath);
    return 0;
  }

  /**
   * Moves the finished entry from newFiles into localFiles and saves the data. It then evaluates
   * the server list, installs the app package, or requests the next queued file.
   */
  private int onDownloadComplete() {
    new StringBuilder("OnDownloadComplete:").append(currentName);

    PendingLoad pending = newFiles.get(currentName);
    if (pending != null) {
      newFiles.remove(currentName);
      localFiles.remove(currentName);

      localFiles.put(currentName, pending);
    }

    listText = prefixes[0] + currentName;

    // The list is saved as prefixes[1] + _server_filelist.json and the app as basePath +
    // zqzr_inst.apk. Any other file is saved under prefixes[0] + its name, but only if the
    // received length equals the expected size; otherwise error 1 is raised and nothing is saved.
    if (currentName.compareTo("_filelist.json") == 0) {
      listText = prefixes[1] + "_server" + currentName;
    } else if (currentName.compareTo(newAppUrl) == 0) {
      listText = basePath + "zqzr_inst.apk";
    } else if (currentDownload.position != currentFileSize) {
      //filesize not match....

      state = 1;
      onDownloadError(state);
      return 0;
    }

    currentDownload.saveTo(listText);

    if (currentName.compareTo("_filelist.json") == 0) {
      int newState = 0;
      if (cachedResult != -1) {
        newState = cachedResult;
      } else {

        listText = InternalPath.resolvePath(prefixes[1] + "_server_filelist.json");

        if (listText.length() != 0) {
          parseListFile(1);
        }

        // Result codes: 3 when the server needs a newer app but gave no version code, 2 when it
        // gave one, 1 when files must be fetched, 0 when up to date.
        if (fileVersions[1] > 1) {
          new StringBuilder("need update app......").append(String.valueOf(fileVersions[1]));
          if (appVersionCode == 0) {
            cachedResult = 3;
          } else {
            cachedResult = 2;
          }
          newState = cachedResult;
        } else if (calcDownloadSize() != 0) {
          cachedResult = 1;
          newState = cachedResult;
        } else {
          cachedResult = 0;
          newState = cachedResult;
        }
      }

      if (currentDownload != null) {
        currentDownload.reset();
        currentDownload = null;
        currentName = "";
      }
      listener.onFileListChecked(newState);
    } else if (currentName.compareTo(newAppUrl) == 0) {
      state = 5;
      if (currentDownload != null) {
        currentDownload.reset();
        currentDownload = null;
        currentName = "";
      }


      // The installer is started only if the package is found. Every listed file and the local
      // list are then deleted before exiting, so the next start has no local list.
      if (InternalPath.lookupInternal(basePath + "zqzr_inst.apk", false) != 0) {
        String apkPath = FileUtil.resolvePath(basePath + "zqzr_inst.apk");
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(apkPath));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        dmeGame.activity.startActivity(intent);


        //删除已下载的文件
        PendingLoadIterator iter = localFiles.values().iterator();
        while (iter.hasNext()) {
          PendingLoad fileInfo = iter.next();
          AppLifecycle.deleteFile(fileInfo.name);
        }

        localFiles.root = null;
        AppLifecycle.deleteFile("_filelist.json");
        AppLifecycle.exitApp();
      } else {
        Util.fail("not found zqzr_inst.apk");
      }
    } else {
      // 0 means the queue is empty, so the server list name is adopted, the list saved and scene 0
      // shown. -1 means the next request failed, and 1 means it started.
      int downloadResult = downloadNext();
      if (downloadResult == 0) {
        state = 5;
        fileNames[0] = fileNames[1];

        saveClientList();
        listener.changeScene(0, false);
      } else if (downloadResult == -1) {
        state = 1;
        onDownloadError(state);
      }
    }
    return 0;
  }

  /**
   * Links fileLists to the two maps, clears the cached result and state, picks the storage prefix
   * and loads the saved local list. A local list whose version is not 1 is discarded together with
   * every file it names. When both storage types match, external wins because it is checked last.
   */
  public final int init() {


    fileLists[0] = localFiles;
    fileLists[1] = serverFiles;

    cachedResult = -1;
    state = 0;

    if (GameScene2.isStorageType("internal")) {
      basePath = "@internal:";
    }
    if (GameScene2.isStorageType("external")) {
      basePath = "@external:";
    }

    listText = InternalPath.resolvePath("_filelist.json");

    if (listText.length() != 0) {
      parseListFile(0);
      if (fileVersions[0] != 1) {

        PendingLoadIterator iter = localFiles.values().iterator();
        while (iter.hasNext()) {
          PendingLoad fileInfo = iter.next();
          AppLifecycle.deleteFile(fileInfo.name);
        }
        localFiles.root = null;
        AppLifecycle.deleteFile("_filelist.json");




        listText = InternalPath.resolvePath("_filelist.json");
        parseListFile(0);
      }
    }
    return 0;
  }

  /**
   * progressBase is set only on the first call, so nothing happens for 100 ms and every later call
   * checks the download. The growth since the last poll is added to the total; for example,
   * positions 300 then 450 add 150.
   */
  public final int onProgress(int now) {

    if (progressBase == 0) {
      progressBase = now;
    }

    if (now >= progressBase + 100 && currentName.length() != 0 && state == 0 && currentDownload != null) {
      int received = currentDownload.position;
      if (received > lastDownloaded) {

        if (currentName.compareTo("_filelist.json") != 0) {


          totalDownloaded += received - lastDownloaded;


          listener.onDownloadProgress(totalDownloaded, totalSize);
        }

        lastDownloaded = received;
        lastProgressTime = now;
      } else if (received == lastDownloaded && now > lastProgressTime + 30000) {

        //download stalled beyond 30s, Failed！！！！
        state = 2;
        // No new bytes for more than 30000 ms since the request or the last growth raises error 2.
        onDownloadError(state);
      }

      if (currentDownload.status != 0) {
        //receive Completed!!!!!!!!!!

        if (currentName.compareTo("_filelist.json") == 0) {
          // The list must hold more than 5 bytes and begin with the five characters @flst;
          // otherwise error 4 is raised.
          if (currentDownload.position <= 5) {
            state = 4;
            onDownloadError(state);
            return 0;
          }

          int[] header = currentDownload.readInts(0, 5);
          listText = "";
          for (int index = 0; index <= 4; index++) {
            listText += String.valueOf((char) header[index]);
          }
          if (listText.compareTo("@flst") != 0) {
            state = 4;
            onDownloadError(state);
            return 0;
          }
        } else if ((currentFileSize != 0 || currentName.compareTo(newAppUrl) != 0) && currentDownload.capacity != currentFileSize) {
          new StringBuilder("@@err----CurrentName:").append(currentName).append(" CurrentFileSize:").append(String.valueOf(currentFileSize)).append(" DataBufLength:").append(String.valueOf(currentDownload.capacity));
          state = 3;
          onDownloadError(state);
          return 0;
        }


        onDownloadComplete();
      }
    }
    return 0;
  }

  /**
   * Cancels any current download, resets the counters and the stall timer, and takes the expected
   * size from newFiles or from newAppSize. An empty savePath, as every caller here passes, opens
   * the stream directly. Otherwise a TextFetchThread fills a new stream, preferring an internal
   * copy of a relative url.
   */
  public final boolean requestFile(String base, String name, String savePath) {
    if (currentDownload != null) {
      currentDownload.reset();
      currentDownload = null;
      currentName = "";
    }

    requestBase = base;
    requestName = name;
    state = 0;
    lastDownloaded = 0;
    currentName = name;
    lastProgressTime = Clock.elapsedMillis();

    currentFileSize = 0;
    PendingLoad pending = newFiles.get(name);
    if (pending != null) {
      currentFileSize = pending.count;
    } else if (name.compareTo(newAppUrl) == 0) {
      currentFileSize = newAppSize;
    }

    if (savePath.length() != 0) {
      new StringBuilder("RequestDownFile:").append(base).append(name).append(" fileSize:").append(String.valueOf(currentFileSize)).append(" save:").append(savePath);

      String url = base + name;
      BinaryStream stream = new BinaryStream();

      int started;

      if (!url.startsWith("http") && InternalPath.lookupInternal("@internal:" + url, false) == 1) {
        url = "@internal:" + url;
      }
      if (stream.buffer != null) {
        started = 0;
      } else {
        stream.capacity = 0;
        stream.status = 0;
        stream.position = 0;
        new TextFetchThread(stream, url, savePath, stream).start();
        started = 1;
      }

      currentDownload = (started != 0) ? stream : null;
    } else {
      new StringBuilder("RequestDownFile:").append(base).append(name).append(" fileSize:").append(String.valueOf(currentFileSize));

      currentDownload = BinaryStream.open(base + name);
    }

    return currentDownload != null;
  }

  /**
   * Requests the first file still queued. Returns 1 when the request started, -1 when it failed
   * and 0 when nothing is left.
   */
  public final int downloadNext() {
    PendingLoadIterator iter = newFiles.values().iterator();
    if (iter.hasNext()) {
      PendingLoad pending = iter.next();
      return (requestFile(fileNetPaths[1], pending.name, "")) ? 1 : -1;
    }
    return 0;
  }

  public final boolean startUpdate() {
    init();

    // fileNetPaths[0] comes from the local list's third line, so without a local list only the
    // bare name is requested.
    if (!requestFile(fileNetPaths[0], "_filelist.json", "")) {
      state = 4;
      onDownloadError(state);
      return false;
    }

    return true;
  }
}
