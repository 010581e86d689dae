package com.jalmeno.zqzr.ui;

class RequestQueue {
   String urlPrefix="";
   StringStack errorQueue= new StringStack();
   LinkRing jobList = new LinkRing();
   StringStack dataQueue = new StringStack();
   String cacheDir = "";
   String urlSuffix= "";

  // Reuses an idle job, or links a new one in right after the ring's head.
  private RequestJob acquireJob(){
    RequestJob job;
    JobIterator iterator = this.jobList.iterator();

    // Walks the ring for the first job whose state is 0. Only when no job is idle does it create a
    // new one and splice it in.
    do {
      if(!iterator.hasNext()) {
        job = new RequestJob();
        LinkRing list = this.jobList;
        RingLink head = list.head;
        RingLink next = list.head.next;
        RingLink link = new RingLink();
        link.prev = head;
        link.next = next;
        // The new link already holds both neighbours, so these two lines splice it into the ring.
        link.prev.next = link;
        link.next.prev = link;
        link.job = job;
        break;
      }

      job = iterator.next();
    } while(job.status != 0);

    return job;
  }

  // Clears the finished stack, unlinks every job and detaches this queue from the registry.
  public int cancelAll(){
    StringStack finished = this.dataQueue;

    for(int i = 0; i < finished.size; ++i) {
      finished.items[i] = StringStack.emptySlot;
    }

    finished.size = 0;
    // From here the queue has no finished stack and no job list, so it cannot acquire or load jobs
    // again.
    this.dataQueue = null;
    JobIterator iterator = this.jobList.iterator();

    RequestJob job;
    while(iterator.hasNext()) {
      job = iterator.next();
      LinkRing list = this.jobList;
      RingLink link = list.head.prev;

      // Walks backwards from the tail and unlinks every link that holds this job, duplicates
      // included.
      for(RingLink previous = link.prev; link != list.head; previous = link.prev) {
        if(link.job == job) {
          link.prev.next = link.next;
          link.next.prev = link.prev;
        }

        link = previous;
      }
    }

    LinkRing jobs = this.jobList;
    // A head that points at itself in both directions is the empty ring.
    jobs.head.prev = jobs.head;
    jobs.head.next = jobs.head;
    this.jobList = null;
    HoroscopeConfig registry = ColorHolder.config;
    NodeList nodes = registry.peers;

    RequestQueueLinkNode leftEntry;
    // Removes every registry entry whose payload is this queue. It reads left before unlinking the
    // entry.
    for(RequestQueueLinkNode entry = nodes.head.left; entry != nodes.head; entry = leftEntry) {
      leftEntry = entry.left;
      if(entry.payload == this) {
        entry.left.right = entry.right;
        entry.right.left = entry.left;
      }
    }

    return 0;
  }

  public int cancel(String s){
    return 0;
  }

  public final int loadAsync(String path, String target){
    RequestJob job= this.acquireJob();
    String url = this.urlPrefix + path;
    // State 1 is set before the thread starts, so later acquireJob calls skip this job. The return
    // value is 0 either way.
    if(job.status == 0) {
      job.status = 1;
      job.url = url;
      FetchThread thread = new FetchThread(job, target);
      thread.start();
    }

    return 0;
  }

  public final int load(String path, String target) {
    return this.loadAsync(path, target);
  }

  public final int loadWithParams(String path, String params) {
    RequestJob job= this.acquireJob();
    // Params are appended as given. For example, prefix "a/", path "b" and params "x=1" give
    // "a/b?x=1".
    String url= this.urlPrefix + path + "?" + params;
    if(job.status == 0) {
      job.status = 1;
      job.url = url;
      ResponseHolder holder = new ResponseHolder(job);
      holder.start();
    }
    return 0;
  }

  public final int request(String path, String params) {
    return this.loadWithParams(path, params);
  }

  /** The reply SceneManager took last from errorQueue or dataQueue: its code and its text. */
  String code = "";
  String value = "";

  // Hooks SceneManager calls once a frame with the next queued error or data reply; like cancel,
  // they do nothing here.
  public int onError(String value, String code){
    return 0;
  }

  public int onData(String value, String code){
    return 0;
  }
}
