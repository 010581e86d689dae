/*
 * Scene base in which each framework callback is final and forwards to an overridable hook that
 * returns 0 by default, so subclasses change behaviour only through the hooks. Its per-frame
 * onPostUpdate drives the shared network client in GlobalServices.gameApi. It recounts lottery
 * free-time entries once a second, keeps a server clock and asks for server info when that clock
 * passes midnight, and sends a heartbeat after 15 seconds. It also opens queued requests one at a
 * time on a single stream, then passes finished replies in packetTree to their handlers. None of
 * this runs until both started and loaded2 are true.
 */
package com.jalmeno.zqzr.ui;

/**
 * 游戏场景图层类
 */
class GameScene extends ContainerNode
{
	/**
	 * The scene id; -1 until SceneManager.setNextScene sets it. Other code checks 6 and 13 before
	 * casting.
	 */
	int 		sceneType 	= -1;
	SceneManager sceneLayer = null;
	
	boolean   	started 	= false;
	boolean   	loaded2 	= false;
	
	/**
	 * Last value passed to setStep; -1 until then.
	 */
	int		step 	= -1;
	
	/**
	 * Runs the container's create step and returns this, so construction can be chained.
	 */
	public final GameScene asScene() {
		super.create(); return this;
	}
	
	public boolean isActive()
	{
		return true;
	}
	/**
	 * Touch events reach subclasses through the onDraw(DisplayObject) hook.
	 */
	@Override
	public final void onTouch(DisplayObject sprite) {
		onDraw(sprite);
	}
    public int onResume() {
        return 0;
    }
    public int onShow() {
    	return 0;
    }
    public int onDraw(DisplayObject sprite) {
        return 0;
    }
	/**
	 * Attaching a child runs the updateTweens hook.
	 */
	@Override
	public final void onChildAttach(DisplayObject sprite) {
		updateTweens();
	}
	public int updateTweens() {
		return 0;
	}
    /**
     * Release runs the onResume hook.
     */
    @Override
    public final void onRelease() {
    	onResume();
    }
    /**
     * Removal goes to detachChild, which does nothing here unless a subclass overrides it.
     */
    @Override
    public final void onChildRemoved(DisplayObject sprite) {
    	detachChild(sprite);
    }
    /**
     * Detaching runs the onTouchUp hook.
     */
    @Override
    public final void onChildDetach(DisplayObject sprite) {
    	onTouchUp(sprite);
    }
    public int onTouchUp(DisplayObject obj) {
        return 0;
    }
	public int detachChild(DisplayObject sprite) {
		return 0;
	}
	/** Added to the display tree (SceneManager.setNextScene): the scene starts its preload. */
	@Override
	public final void onAdded() {
		onShow();
	}
	@Override
	public final void onAttach(DisplayObject sprite) {
		onLoad();
	}
	public int onLoad() {
		return 0;
	}
	/**
	 * The no-argument draw callback goes to onRelease3, not to the onDraw(DisplayObject) hook used
	 * for touches.
	 */
	@Override
	public final void onDraw() {
        onRelease3();
	}
	public int onRelease3() {
        return 0;
	}
    /**
     * 每帧更新：抽奖倒计时、服务器时钟、心跳以及请求队列的处理
     */
	@Override
	public void onPostUpdate() {
        // Until both flags are set nothing below runs, including onTick and the analytics check.
        if (!started || !loaded2) {
            return;
        }

        // Read once per frame and reused by the clock, heartbeat, queue and timeout checks below.
        int t = Clock.elapsedMillis();

        if (GlobalServices.gameApi != null)
        {
            // Check lottery tick.
            GameApi api = GlobalServices.gameApi;
            // Lottery entries are recounted at most once per second and only when the buffer holds
            // entries; lastBufferCheck is stamped first, so the next pass waits a full second.
            if (GlobalServices.gameApi.buffer != null)
            if (GlobalServices.gameApi.buffer.size() > 0)
            if (Clock.elapsedMillis() - api.lastBufferCheck >= 1000)
            {
                api.lastBufferCheck = Clock.elapsedMillis();

                for (TextTreeCursor iter = GlobalServices.gameApi.buffer.iterator(); iter.hasNext(); )
                {
                    TextTreeNode pair = iter.next();

                    String[] temp = Util.split(pair.text, "#");

                    // Only "glottery_tick" entries with a nonzero height are touched, and temp[1]
                    // is read as the hero index, so such entries need a second '#' field.
                    if (temp[0].compareTo("glottery_tick") == 0 && pair.height != 0)
                    {
                        if (pair.height > 0)
                        {
                            int heroIndex = Util.parseIntSafe(temp[1].trim());
                            PlayerProperty hero = GlobalServices.configLoader.dataSink.get(heroIndex);
                            if (hero != null)
                            {
                                // Remaining free time is the hero's stored lfreetime minus the
                                // seconds since it was stamped: lfreetime 300 stamped at 10000 ms
                                // with the clock at 70000 ms gives 300 - 60 = 240.
                                pair.height = (int) (hero.getValue("lfreetime") - ((Clock.elapsedMillis() - hero.getTimestamp("lfreetime")) * 0.001f));
                            }
                        }
                        else
                        {
                            // A negative count is set to 0, which also keeps the entry out of
                            // later recounts.
                            pair.height = 0;
                        }
                    }
                }

                // On the city scene the 10008 badge gets the free-recruit text when the lottery
                // flag is set; otherwise the badge is shown only if no goal has been reached.
                if (FeatureGate.lotteryTicketFlag() != 0) {
                    if (GlobalServices.sceneManager.currentScene.sceneType == 6) {
                        ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).setBadgeText(10008, "可以免费招募了！");
                    }
                } else {
                    if (GlobalServices.sceneManager.currentScene.sceneType == 6 && !FeatureGate.isAnyGoalReached()) {
                        ((CityScene) Util.castTo(CityScene.class, GlobalServices.sceneManager.currentScene)).showBadge(10008);
                    }
                }
            }

            if (t == 0) t = Clock.elapsedMillis();
            // The server clock advances at most once per second and only after clockStart is set.
            if (api.clockStart != 0 && t > api.lastSyncTime + 1000)
            {
                if (api.clockStart != 0)
                { 
                	// Seconds since clockStart plus timeOffset; 90061 gives 1 s, 1 min, 1 h and
                	// dayOffset + 1 days.
                	int relatTime = (Clock.elapsedMillis() - api.clockStart) / 1000 + api.timeOffset;
                	
                	int seconds = relatTime % 60;
                	int minutes = (relatTime / 60) % 60;
                	int hours = (relatTime / 3600) % 24;
                	int days = api.dayOffset + (relatTime / 86400);
                	// 服务器时间跨过零点时重新请求服务器信息
                	if ((api.reconnectCount != seconds || api.timeoutCount != minutes || api.errorCount != hours) && hours < api.errorCount)
                	{
                		api.requestServerInfo();
                	}
                	// Seconds, minutes, hours and days are kept in these api fields for the next
                	// tick's comparison.
                	api.reconnectCount = seconds;
                	api.timeoutCount = minutes;
                	api.errorCount = hours;
                	api.dayCount = days;
                }
                api.lastSyncTime = t;
            }

            // A successful reply below also refreshes lastHeartbeatTime, which pushes this 15000
            // ms check back.
            if (api.lastHeartbeatTime != 0 && GlobalServices.sceneManager.ready && t > api.lastHeartbeatTime + 1000 * 15)
            {
                api.sendHeartbeat();
            }

            // The request queue runs only when t is at least 100 ms past api.pendingCount.
            if (t >= api.pendingCount + 100)
            {
                if (api.pendingTask != null)
                {
                    boolean completed = false;

                    // A nonzero status means the stream has data; its whole capacity is read as
                    // UTF-8, and a nonempty reply not starting with '<' is handed to the packet's
                    // handleReply and process.
                    if (api.pendingTask.status != 0)
                    {
                        BinaryStream stream = api.pendingTask;
                        api.text = stream.readText(0, 0 + stream.capacity, "utf8");

                        new StringBuilder().append(api.currentPacket.url).append(" Response....").append(api.text);

                        if (api.text.length() != 0 && api.text.charAt(0) != '<')
                        {
                            completed = true;

                            api.currentPacket.received = true;

                            api.currentPacket.handleReply(api.text, false);
                            api.currentPacket.process();
                        }
                    }

                    // A request still unanswered is also finished when checkTimeout(t) returns
                    // false.
                    if (api.currentPacket != null && !api.currentPacket.received && !api.currentPacket.checkTimeout(t))
                    {
                        completed = true;
                    }

                    // Finishing drops the request from packetList and resets and releases the
                    // stream, so the next request can open below in the same frame.
                    if (completed)
                    {
                        api.packetList.remove(api.currentPacket);
                        api.currentPacket = null;
                        api.pendingTask.reset();
                        api.pendingTask = null;
                    }
                }

                // Only one request is in flight; the next queued one opens only when no stream is
                // open, and its startTime is stamped as it opens.
                if (api.pendingTask == null)
                {
                    UeIter iter = api.packetList.iterator();

                    if (iter.hasNext())
                    {
                    	ServerRequest packet = iter.next();
                        // A queued request's parameters (the SDK login's uid, sess and seq) go in its
                        // query, as sendRequest's other path sends them.
                        api.pendingTask = BinaryStream.open(packet.content.length() == 0 ? packet.url : packet.url + "?" + packet.content);
                        api.currentPacket = packet;
                        packet.startTime = Clock.elapsedMillis();
                    }
                }

                // Entries are walked through a StackView cursor over packetTree and removed by seq
                // once handled.
                if (api.packetTree.size() != 0)
                {
                    AscendingIntTreeMap2 tree = api.packetTree;
                    StackView iter = new StackView();
                    iter.tree = tree;

                    for (StackIterator cursor = iter.iterator(); cursor.current != null; )
                    {
                        ServerRequest packet = cursor.next();

                        if (packet.received)
                        {
                            if (packet.packet != null)
                            {
                                // 检测返回的是否有错
                                packet.unusedText = packet.packet.getString("Error", "");

                                if (packet.unusedText.length() > 0)
                                { 	//请求出错
                                	// A NotEnoughAP error also asks the server for APRecoveryTime
                                	// and AP before the error text goes to onResponse.
                                	if (packet.unusedText.indexOf("NotEnoughAP") != -1) {
                            			GlobalServices.gameApi.sendRaw("APRecoveryTime,AP");
                                	}
                                    packet.onResponse(packet.unusedText);
                                }
                                else
                                { 
                                	// A reply without an error resets the heartbeat timer, and
                                	// push messages are handled before the request's own content.
                                	GlobalServices.gameApi.lastHeartbeatTime = Clock.elapsedMillis();

                                	packet.handlePushMessages();
                                    // 这里处理请求的内容
                                    packet.process();
                                }
                            }
                            api.packetTree.remove(packet.seq);
                        }
                        else
                        {
                            // An unanswered request for which checkTimeout(t) is true stops the
                            // walk, leaving it and later entries for a following frame; otherwise
                            // it is dropped.
                            if (packet.checkTimeout(t))
                            {
                                break;
                            }
                            api.packetTree.remove(packet.seq);
                        }
                    }
                }
            }
        }

        onTick();
        // After the subclass onTick hook, Analytics.checkUpdate runs if either state byte is
        // nonzero.
        if (GameState2.readByte(416) != 0 || GameState2.readByte(27) != 0)
        {
        	Analytics.checkUpdate();
        }
	}

	/**
	 * The title text is not used; the call starts a 0.5 second fade on the overlay, then runs
	 * onBack.
	 */
	@Override
	public final void setTitle(String s) {
		applyScreenFade(true, true, 0.5f);
		onBack();
	}
    public int onBack() {
        return 0;
    }
	/**
	 * Stores the step and starts the same 0.5 second fade as setTitle.
	 */
	public final int setStep(int step) {
		this.step = step;
		applyScreenFade(true, true, 0.5f);
		return 0;
	}
	@Override
	public final void onFocusLost() {
		onLayout();
	}
    public int onLayout() {
        return 0;
    }
	public int onTick() {
        return 0;
	}
	/**
	 * Passes the three settings to the scene manager's overlay; always returns 0.
	 */
	public static int applyScreenFade(boolean cross, boolean dark, float duration) {
		GlobalServices.sceneManager.overlay.setLoading(cross, dark, duration);
		return 0;
	}
    public boolean onConfirm(boolean b, int step) {
        return true;
    }
	public int onKeyEvent(StringList keys) {
		return 0;
	}
	/**
	 * Event codes go with their parameter to onTouchIndex.
	 */
	@Override
	public final void onEventCode(DisplayObject control, int param) {
		onTouchIndex(control, param);
	}
    public int onTouchIndex(DisplayObject control, int index) {
        return 0;
	}
    /**
     * Named events are ignored by every scene, since this method is final and empty.
     */
    @Override
    public final void onNamedEvent(DisplayObject sender, String param) {
    }
    
}
