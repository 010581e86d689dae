/*
 * Builds and sends game server requests and routes each reply back to the request object that made
 * it. Each request method creates a ServerRequest subclass and passes it to schedulePacket, which
 * stamps it with the next sequence number and files it in packetTree. The method then fills in the
 * packet's fields and calls sendRequest with an endpoint path and a query string; most queries
 * carry seq, plus channelId as cId and token as tk. cancel reads the seq from a reply and hands
 * the reply to the packet filed under that number, and enqueuePacket moves a packet from the tree
 * to the tail of packetList. cancelAll empties and drops both structures before delegating to
 * RequestQueue.
 */
package com.jalmeno.zqzr.ui;

/**
 * The request methods read channelId and token and clear lastError through GlobalServices.gameApi,
 * not through this. Their session fields therefore only line up if this object is that registered
 * instance.
 */
final class GameApi extends RequestQueue {
    /**
     * Next sequence number to hand out. It starts at 1, and schedulePacket resets it to 1 when it
     * reaches 65535, so issued numbers stay within 1..65534.
     */
    int packetSeq;
    /**
     * Pending requests keyed by seq, held in a red-black tree whose nodes carry the packet as
     * payload. schedulePacket inserts into it, cancel looks packets up in it, and enqueuePacket
     * removes from it.
     */
    AscendingIntTreeMap2 packetTree;
    /**
     * Circular doubly linked list with a sentinel head. enqueuePacket appends packets here after
     * taking them out of packetTree, and head.left is always the last entry.
     */
    UeList packetList;
    LexicalComparatorG buffer;
    int retryCount;
    int errorCount;
    int timeoutCount;
    int reconnectCount;
    /**
     * Sent as cId in most queries, next to token as tk. The token is concatenated into the query
     * as it stands, with no URL encoding.
     */
    int channelId;
    String token;

    int requestState;
    int responseState;
    int loginState;
    int syncState;
    int retryState;
    int networkState;
    int queueState;
    /**
     * Clock.elapsedMillis taken just after requestServerInfo has called sendRequest.
     */
    int lastServerInfoTime;
    /**
     * Server clock from the last Server/Info reply (seconds since 1970), the local
     * Clock.elapsedMillis when it came, and its time of day in seconds and its day number;
     * GameScene counts on from them.
     */
    int serverTime;
    int clockStart;
    int timeOffset;
    int dayOffset;
    int lastSyncTime;
    /**
     * Stamped by sendHeartbeat with Clock.elapsedMillis; reportRaiders moves it 15000 ms into the
     * past.
     */
    int lastHeartbeatTime;
    int pendingCount;
    /**
     * If set, cancelAll resets it and then drops it.
     */
    BinaryStream pendingTask;
    String text;
    /** Cleared before each request is sent. */
    String lastError;
    ServerRequest currentPacket;
    ShareConfig view;
    VrList cache;
    /**
     * Scratch result of escapeText, overwritten on every call. A caller that keeps the returned
     * String is unaffected by later calls, since Java strings are immutable.
     */
    String escapedText;
    String defaultDate;
    String[] emptyStrings;
    String[] otherStrings;
    int noticeCount;
    int mailCount;
    int taskCount;
    /**
     * Comma-separated property names that requestPropertyList asks the server for in a single
     * request.
     */
    String propertyNames;

    GameApi() {
        // Starting at 1, together with the wrap in schedulePacket, means seq 0 is never issued.
        this.packetSeq = 1;
        this.packetTree = new AscendingIntTreeMap2();
        this.packetList = new UeList();
        this.buffer = new LexicalComparatorG();
        this.retryCount = 0;
        this.errorCount = 0;
        this.timeoutCount = 0;
        this.reconnectCount = 0;
        this.channelId = 0;
        this.token = "";
        this.requestState = 0;
        this.responseState = 0;
        this.loginState = 0;
        this.syncState = 0;
        this.retryState = 0;
        this.networkState = 0;
        this.queueState = 0;
        this.lastServerInfoTime = 0;
        this.serverTime = 0;
        this.clockStart = 0;
        this.timeOffset = 0;
        this.dayOffset = 0;
        this.lastSyncTime = 0;
        this.lastHeartbeatTime = 0;
        this.pendingCount = 0;
        this.pendingTask = null;
        this.text = "";
        this.lastError = "";
        this.currentPacket = null;
        this.view = null;
        this.cache = new VrList();
        this.escapedText = "";
        this.defaultDate = "2000-1-1";
        this.emptyStrings = Util.stringArray;
        this.otherStrings = Util.stringArray;
        this.noticeCount = 0;
        this.mailCount = 0;
        this.taskCount = 0;
        this.propertyNames = "Name,FaceId,Sex,Lv,Exp,EP,AP,EPMax,Coin,Gold,Prestige,SoulJade,HeroSoul,HeroMax,APRecoveryTime,EPRecoveryTime,BuyHeroBagTimes,Liveness,LivenessAwardState,SoulJadeShopLastRefreshTime,LvUpAward,RaidersWarFreeTime,EliteInstanceTimes,StarLv,PresentEpTimes,BuyCoinTimes,BuyApTimes,BuyEpTimes,Vip,UseAPItemTImes,Guide,Combat,PvpRank,PvpStreak,LastPvpLogId,GetApHourByDay,LoginTimes,LastLoginTime,GetDaysAward,GetLevelAward,MonthCardExpireTime,LastGetMonthCardTime,GuildId,GuildApplyNum,GuildEpNum,GuildShopLastRefreshTime,IsDevote,GuildAgreeNum,AdAwardTimes,Ad2ApTimes";
    }

    @Override
    public final int cancelAll() {
        CountedTreeNode node = this.packetTree.firstNode();
        while (node != null) {
            node = node.successor();
        }
        this.packetTree.root = null;
        UeIter it = this.packetList.iterator();
        while (it.hasNext()) {
            it.next();
        }
        UeList list = this.packetList;
        // A sentinel whose left and right both point to itself is the empty list, and
        // enqueuePacket relies on exactly this shape when appending.
        list.head.right = list.head;
        list.head.left = list.head;
        if (this.pendingTask != null) {
            this.pendingTask.reset();
            this.pendingTask = null;
        }
        this.currentPacket = null;
        this.packetTree = null;
        this.packetList = null;
        // Runs last, after this class's own queues have been cleared.
        super.cancelAll();
        return 0;
    }

    /**
     * Shows the common request pattern. schedulePacket comes first so packet.seq is already set
     * when the query string reads it, then the shared lastError is cleared, then the request is
     * sent. Here tId is stored as setting and sent back as tId.
     */
    public final int requestGuildSetting(int tId) {
        GuildSetting packet = new GuildSetting();
        // Must come before sendRequest. An unscheduled packet would not carry an issued seq and
        // would not be in packetTree, so cancel could never route its reply to it.
        schedulePacket(packet);
        packet.setting = tId;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Setting", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&tId=" + String.valueOf(packet.setting), 1);
        return 0;
    }

    /**
     * Always shows the loading overlay before sending. iId and n are stored on the packet and sent
     * from it.
     */
    public final int useItem(int iId, int n) {
        ItemUseAction packet = new ItemUseAction();
        schedulePacket(packet);
        packet.itemIndex = iId;
        packet.multiplier = n;
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Item/Use", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&iId=" + String.valueOf(packet.itemIndex) + "&n=" + String.valueOf(packet.multiplier), 1);
        return 0;
    }

    /**
     * The query sends the absolute value of type as p, while packet.count keeps the sign. That
     * absolute value also picks the table that turns index p into s2. Example: type -6 becomes 6,
     * which is above 4, so s2 is configLoader.effectManager.get(p).position; type 3 uses
     * configLoader.audioPlayer.get(p).position. packet.position keeps the untranslated p.
     */
    public final int switchEquipment(int s1, int p, int type) {
        EquipSwitchAction packet = new EquipSwitchAction();
        schedulePacket(packet);
        packet.position = p;
        packet.count = type;
        packet.equipId = s1;
        if (type < 0) {
            type = -type;
        }
        int s2;
        if (type > 4) {
            s2 = GlobalServices.configLoader.effectManager.get(p).position;
        } else {
            s2 = GlobalServices.configLoader.audioPlayer.get(p).position;
        }

        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Equipment/Switch", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&s1=" + String.valueOf(packet.equipId) + "&s2=" + String.valueOf(s2) + "&p=" + String.valueOf(type), 1);
        return 0;
    }

    /**
     * Only lv and d go into the query; instanceId and ruleId stay on the packet. It fades the
     * screen instead of showing the loading overlay, and passes 0 as the last sendRequest argument
     * where most requests pass 1.
     */
    public final int startNormalBattle(int instanceId, int lv, int d, int ruleId) {
        NormalBattleAction packet = new NormalBattleAction();
        schedulePacket(packet);
        packet.instanceId = instanceId;
        packet.level = lv;
        packet.difficulty = d;
        packet.extra = ruleId;
        GameScene.applyScreenFade(true, true, 0.5F);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Instance/NormalBattle", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&lv=" + String.valueOf(packet.level) + "&d=" + String.valueOf(packet.difficulty), 0);
        return 0;
    }

    /**
     * iId, pId and tId are sent. aryForm is kept on the packet as ids but does not appear in the
     * query.
     */
    public final int plunderRaiders(int iId, int pId, int tId, String aryForm) {
        RaidersPlunderAction packet = new RaidersPlunderAction();
        schedulePacket(packet);
        packet.itemId = iId;
        packet.positionId = pId;
        packet.targetId = tId;
        packet.ids = aryForm;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Raiders/Plunder", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&iId=" + String.valueOf(packet.itemId) + "&pId=" + String.valueOf(packet.positionId) + "&tId=" + String.valueOf(packet.targetId), 0);
        return 0;
    }

    /**
     * Both branches use the same endpoint. ids is appended only when aryForm is non-empty, so an
     * empty string sends no ids parameter at all. aryForm must not be null, because its length is
     * read.
     */
    public final int startEliteBattle(int lv, int bo, String aryForm) {
        EliteBattleAction packet = new EliteBattleAction();
        schedulePacket(packet);
        packet.level = lv;
        packet.boss = bo;
        packet.ids = aryForm;
        GlobalServices.gameApi.lastError = "";
        if (packet.ids.length() != 0) {
            packet.sendRequest(GlobalServices.configLoader.apiUrl, "Instance/EliteBattleBo", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&lv=" + String.valueOf(packet.level) + "&bo=" + String.valueOf(packet.boss) + "&ids=" + packet.ids, 1);
        } else {
            packet.sendRequest(GlobalServices.configLoader.apiUrl, "Instance/EliteBattleBo", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&lv=" + String.valueOf(packet.level) + "&bo=" + String.valueOf(packet.boss), 1);
        }
        return 0;
    }

    /**
     * pId goes straight into the query without being stored, and guildInfo is kept on the packet
     * as logName only. The screen is faded rather than overlaid.
     */
    public final int fightGuild(int pId, String guildInfo) {
        GuildFightingAction packet = new GuildFightingAction();
        schedulePacket(packet);
        packet.logName = guildInfo;
        GameScene.applyScreenFade(true, true, 0.5F);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Fighting", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&pId=" + String.valueOf(pId), 0);
        return 0;
    }

    /**
     * guildInfo passes through escapeText and then UrlCodec.encodeUrlSafe before going out as c,
     * and lv goes as t. guildNotice is stored on the packet but not sent, and gId is sent without
     * being stored.
     */
    public final int updateGuild(int gId, String guildInfo, int lv, String guildNotice) {
        GuildUpdate packet = new GuildUpdate();
        schedulePacket(packet);
        packet.name = guildInfo;
        packet.level = lv;
        packet.notice = guildNotice;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Update", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&gId=" + String.valueOf(gId) + "&c=" + UrlCodec.encodeUrlSafe(GlobalServices.gameApi.escapeText(packet.name)) + "&t=" + String.valueOf(packet.level), 1);
        return 0;
    }

    /**
     * lv travels as lv through eventId, and d is always 1. isOwn is stored as won but not sent.
     */
    public final int startEventBattle(int lv, boolean isOwn) {
        InstanceEventBattle packet = new InstanceEventBattle();
        schedulePacket(packet);
        packet.eventId = lv;
        packet.level = 1;
        packet.won = isOwn;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Instance/EventBattle", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&lv=" + String.valueOf(packet.eventId) + "&d=" + String.valueOf(packet.level), 0);
        return 0;
    }

    /**
     * Stamps the packet with the current packetSeq and a start time one past Clock.elapsedMillis,
     * then files it in packetTree under that seq and advances packetSeq. Every request method here
     * calls it before filling in fields and sending, so the seq in the query matches the tree key
     * that cancel later looks up.
     */
    public final int schedulePacket(ServerRequest packet) {
        packet.seq = this.packetSeq;
        packet.startTime = Clock.elapsedMillis() + 1;
        int seq = packet.seq;
        CountedTreeNode x;
        CountedTreeNode y;
        CountedTreeNode node;
        int index = 0;

        // Red-black tree insert keyed by sequence number; an already present key is left as it is.
        // packetTree keeps larger keys on the left (see IntTreeMap2.findNode), so the descent and
        // the fix-up use that mirrored layout.
        x = this.packetTree.root;
        // index keeps the last comparison, so the attach step below knows which side of the final
        // parent y the new node belongs on.
        y = null;
        while (x != null) {
            index = this.packetTree.compare(seq, x.key);
            if (index > 0) {
                y = x;
                x = x.left;
            } else if (index < 0) {
                y = x;
                x = x.right;
            } else {
                // On an equal key x stays non-null and nothing is inserted. After packetSeq wraps,
                // a still-pending packet with the same seq therefore keeps the slot, and a reply
                // with that seq goes to the older packet.
                break;
            }
        }
        if (x == null) {
            node = new CountedTreeNode();
            node.key = seq;
            node.payload = packet;
            // Colour -1 is red and 1 is black. A new node starts red, and the root is forced black
            // after the fix-up.
            node.color = -1;
            node.parent = y;
            if (y != null) {
                if (index > 0) {
                    y.left = node;
                } else {
                    y.right = node;
                }
                // Each pass handles one red node under a red parent. If the uncle x is red, parent
                // and uncle turn black, the grandparent turns red, and the check moves up to the
                // grandparent. If the uncle is null or black, an inner child is first rotated into
                // line; then the parent turns black, the grandparent red, and one rotation at the
                // grandparent ends the red-red run.
                while (node.parent != null && node.parent.color == -1 && node.parent.parent != null) {
                    // This branch handles a parent on the grandparent's right; the else branch is
                    // its exact mirror.
                    if (node.parent == node.parent.parent.right) {
                        x = node.parent.parent.left;
                        if (x == null || x.color != -1) {
                            if (node == node.parent.left) {
                                node = node.parent;
                                this.packetTree.rotateLeft(node);
                            }
                            node.parent.color = 1;
                            node.parent.parent.color = -1;
                            this.packetTree.rotateRight(node.parent.parent);
                        } else {
                            node.parent.color = 1;
                            x.color = 1;
                            x.parent.color = -1;
                            node = x.parent;
                        }
                    } else {
                        x = node.parent.parent.right;
                        if (x == null || x.color != -1) {
                            if (node == node.parent.right) {
                                node = node.parent;
                                this.packetTree.rotateRight(node);
                            }
                            node.parent.color = 1;
                            node.parent.parent.color = -1;
                            this.packetTree.rotateLeft(node.parent.parent);
                        } else {
                            node.parent.color = 1;
                            x.color = 1;
                            x.parent.color = -1;
                            node = x.parent;
                        }
                    }
                }
                // Recolouring in the loop can leave the root red, so it is set black again here.
                this.packetTree.root.color = 1;
            } else {
                // A first node keeps colour -1 here. The loop needs a grandparent, so it never
                // acts on a red root, and the next insertion sets the root to 1.
                this.packetTree.root = node;
            }
        }

        this.packetSeq++;
        // Example: 65534 is handed out, packetSeq becomes 65535 and is reset to 1, so 65535 itself
        // is never used.
        if (this.packetSeq >= 65535) {
            this.packetSeq = 1;
        }

        return 0;
    }

    @Override
    public final int cancel(String reply) {
        if (reply.length() != 0) {
            ServerRequest header = new ServerRequest();
            if (header.handleReply(reply, true)) {
                CountedTreeNode node = this.packetTree.findNode(header.seq);
                if (node != null) {
                    node.payload.handleReply(reply, false);
                    if (this.packetTree.size() > 0) {
                        StringBuilder message = new StringBuilder("Pkts List Size....................");
                        message.append(String.valueOf(this.packetTree.size()));
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Fills the {atype} and {aid} placeholders of configLoader.urlTemplate and requests that URL
     * with an empty endpoint and query. No seq, cId or tk is sent, and lastError is not cleared.
     * Example: a template ending in {atype}/{aid}, with atype "notice" and aid 7, ends in
     * notice/7. Here aid is an int, while the sibling methods take a String.
     */
    public final int openUrlById(String atype, int aid, boolean flag) {
        OpenUrlByIdAction packet = new OpenUrlByIdAction();
        schedulePacket(packet);
        packet.flag = flag;
        packet.sendRequest(Util.replaceAll(Util.replaceAll(GlobalServices.configLoader.urlTemplate, "{atype}", atype), "{aid}", String.valueOf(aid)), "", "", -1);
        return 0;
    }

    /**
     * Same URL-template request as openUrlById with a String aid. The loading overlay is shown
     * only when showLoading is true, and it is set before sending.
     */
    public final int openUrlByName(String atype, String aid, boolean showLoading) {
        LotteryLoader packet = new LotteryLoader();
        schedulePacket(packet);
        packet.showLoading = showLoading;
        if (packet.showLoading) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        packet.sendRequest(Util.replaceAll(Util.replaceAll(GlobalServices.configLoader.urlTemplate, "{atype}", atype), "{aid}", aid), "", "", -1);
        return 0;
    }

    /**
     * key goes into the query as given, without URL encoding. initGameData calls this with
     * "NoticeMsg" and "RecruitHero".
     */
    public final int requestServerVersion(String key, boolean showLoading) {
        ServerVersionAction packet = new ServerVersionAction();
        schedulePacket(packet);
        packet.key = key;
        packet.showLoading = showLoading;
        if (packet.showLoading) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Server/GetVer", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&key=" + key + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * The showLoading argument is stored as showResult and decides the overlay before sending.
     */
    public final int requestActiveState(boolean showLoading) {
        ActiveStateAction packet = new ActiveStateAction();
        schedulePacket(packet);
        packet.showResult = showLoading;
        if (packet.showResult) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Active/State", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    public final int requestLivenessTaskState() {
        LivenessTaskStateAction packet = new LivenessTaskStateAction();
        schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Task/LivenessTaskState", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * pId is stored as slot and sent as pid, written in lower case as in the other Guild member
     * requests.
     */
    public final int presentGuildEp(int pId) {
        GuildPresentEp packet = new GuildPresentEp();
        schedulePacket(packet);
        packet.slot = pId;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/PresentEp", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&pid=" + String.valueOf(packet.slot), 1);
        return 0;
    }

    /**
     * step goes out as a and id as s.
     */
    public final int setGuide(int step, int id) {
        GuideRequest packet = new GuideRequest();
        this.schedulePacket(packet);
        packet.guideStep = step;
        packet.guideFlag = id;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Player/Guide", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&a=" + String.valueOf(packet.guideStep) + "&s=" + String.valueOf(packet.guideFlag), 1);
        return 0;
    }

    /**
     * p and treasureId are sent as p and id; position is only kept on the packet.
     */
    public final int equipTreasure(int treasureId, int p, int position) {
        TreasureEquipAction packet = new TreasureEquipAction();
        schedulePacket(packet);
        packet.extra = p;
        packet.treasureId = treasureId;
        packet.position = position;
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Treasure/Equip", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&p=" + String.valueOf(p) + "&id=" + String.valueOf(treasureId), 1);
        return 0;
    }

    /**
     * Only rId is sent, and the last sendRequest argument is 0. pId and aryForm stay on the
     * packet.
     */
    public final int recaptureRaiders(int rId, int pId, String aryForm) {
        RaidersRecaptureAction packet = new RaidersRecaptureAction();
        schedulePacket(packet);
        packet.pId = pId;
        packet.rId = rId;
        packet.ids = aryForm;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Raiders/Recapture", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&rId=" + String.valueOf(packet.rId), 0);
        return 0;
    }

    /**
     * Moves a packet out of the pending tree and appends it at the tail of packetList. The new
     * link goes between head.left, the current last link, and the sentinel head. On an empty list
     * head.left is head itself, so the link ends up pointing at head both ways. Afterwards cancel
     * can no longer route a reply with that seq to this packet.
     */
    public final int enqueuePacket(ServerRequest packet) {
        this.packetTree.remove(packet.seq);
        UeList list = this.packetList;
        ServerRequestLink link = new ServerRequestLink();
        ServerRequestLink head = list.head;
        ServerRequestLink next = list.head.left;
        link.right = head;
        link.left = next;
        // The neighbours are rewired only after the link's own two pointers are set, so the list
        // stays circular in both directions.
        link.right.left = link;
        link.left.right = link;
        link.payload = packet;
        return 0;
    }

    /**
     * Asks for the properties named in the comma-separated argument with flag false.
     * requestPropertyList sends the full propertyNames list with true.
     */
    public final int sendRaw(String propertyNames) {
        PlayerPropertyTask packet = new PlayerPropertyTask();
        schedulePacket(packet);
        packet.requestProperties(propertyNames, false);
        return 0;
    }

    /**
     * Same URL-template request as openUrlByName, using a SoulJadeShopLoader packet.
     */
    public final int openUrlByPair(String atype, String aid, boolean showLoading) {
        SoulJadeShopLoader packet = new SoulJadeShopLoader();
        schedulePacket(packet);
        packet.showLoading = showLoading;
        if (packet.showLoading) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        packet.sendRequest(Util.replaceAll(Util.replaceAll(GlobalServices.configLoader.urlTemplate, "{atype}", atype), "{aid}", aid), "", "", -1);
        return 0;
    }

    /**
     * Passes -1 as the last sendRequest argument, as the heartbeat and the URL-template requests
     * do.
     */
    public final int requestRechargeState(boolean showLoading) {
        RechargeStateAction packet = new RechargeStateAction();
        schedulePacket(packet);
        packet.showLoading = showLoading;
        if (packet.showLoading) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Player/RechargeState", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, -1);
        return 0;
    }

    public final int requestEventState() {
        InstanceEventState packet = new InstanceEventState();
        schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Instance/EventState", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * memberId is stored on the packet and sent as pid.
     */
    public final int requestBattleArray(int memberId) {
        GuildBattleArrayAction packet = new GuildBattleArrayAction();
        schedulePacket(packet);
        packet.memberId = memberId;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/BattleArray", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&pid=" + String.valueOf(packet.memberId), 1);
        return 0;
    }

    /**
     * id and b are sent directly without being stored on the packet, and the loading overlay is
     * always shown.
     */
    public final int recruitHero(int id, int b) {
        RecruitHeroAction packet = new RecruitHeroAction();
        schedulePacket(packet);

        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "RecruitHero/Get", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&id=" + String.valueOf(id) + "&b=" + String.valueOf(b), 1);
        return 0;
    }

    /**
     * p is sent as p and id as id. position is kept on the packet as slot only.
     */
    public final int equipItem(int id, int p, int position) {
        EquipAction packet = new EquipAction();
        schedulePacket(packet);
        packet.slot = position;
        packet.equipId = id;
        packet.position = p;
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Equipment/Equip", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&p=" + String.valueOf(packet.position) + "&id=" + String.valueOf(id), 1);
        return 0;
    }

    /**
     * Same URL-template request as openUrlByName; showLoading is stored as showing.
     */
    public final int openNoticeUrl(String atype, String aid, boolean showLoading) {
        NoticeMsgTask packet = new NoticeMsgTask();
        this.schedulePacket(packet);
        packet.showing = showLoading;
        if (packet.showing) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        packet.sendRequest(Util.replaceAll(Util.replaceAll(GlobalServices.configLoader.urlTemplate, "{atype}", atype), "{aid}", aid), "", "", -1);
        return 0;
    }

    /**
     * Breaks the game's inline markup in user text. ASCII '?' becomes fullwidth '？', a backslash
     * becomes fullwidth '＼', and a space is inserted after '<' in <C, <image: and the + and -
     * shadow, center and block tags, so those sequences no longer match. Example: "Hi?<+center>x"
     * becomes "Hi？< +center>x". updateGuild and inviteGuild URL-encode the result afterwards.
     */
    public final String escapeText(String input) {
        this.escapedText = this.escapedText.trim();
        this.escapedText = Util.replaceAll(input, "?", "？");
        this.escapedText = Util.replaceAll(this.escapedText, "<C", "< C");
        this.escapedText = Util.replaceAll(this.escapedText, "\\", "＼");
        this.escapedText = Util.replaceAll(this.escapedText, "<+shadow>", "< +shadow>");
        this.escapedText = Util.replaceAll(this.escapedText, "<-shadow>", "< -shadow>");
        this.escapedText = Util.replaceAll(this.escapedText, "<+center>", "< +center>");
        this.escapedText = Util.replaceAll(this.escapedText, "<-center>", "< -center>");
        this.escapedText = Util.replaceAll(this.escapedText, "<image:", "< image:");
        this.escapedText = Util.replaceAll(this.escapedText, "<+block>", "< +block>");
        this.escapedText = Util.replaceAll(this.escapedText, "<-block>", "< -block>");
        return this.escapedText;
    }

    /**
     * The overlay is always shown, because showResult is set to true just before the check.
     */
    public final int requestActiveAll() {
        GetAllActiveAction packet = new GetAllActiveAction();
        schedulePacket(packet);
        packet.showResult = true;
        if (packet.showResult) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Active/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * type is stored on the packet and sent as t.
     */
    public final int requestRaidersWarFree(int type) {
        RaidersWarFreeAction packet = new RaidersWarFreeAction();
        schedulePacket(packet);
        packet.type = type;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Raiders/WarFree", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&t=" + String.valueOf(packet.type), 1);
        return 0;
    }

    /**
     * Only p is sent, as t; type is kept on the packet as devoteIndex.
     */
    public final int devoteGuild(int p, int type) {
        GuildDevoteAction packet = new GuildDevoteAction();
        schedulePacket(packet);
        packet.devoteCount = p;
        packet.devoteIndex = type;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Devote", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&t=" + String.valueOf(packet.devoteCount), 1);
        return 0;
    }

    /**
     * name is escaped and then URL-encoded before going out as n, and it is not stored on the
     * packet.
     */
    public final int inviteGuild(String name) {
        GuildInviteAction packet = new GuildInviteAction();
        schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Invite", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&n=" + UrlCodec.encodeUrlSafe(GlobalServices.gameApi.escapeText(name)), 1);
        return 0;
    }

    /**
     * Sends without clearing lastError and without any overlay, then records the send time in
     * lastServerInfoTime.
     */
    public final int requestServerInfo() {
        ServerInfoAction packet = new ServerInfoAction();
        schedulePacket(packet);
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Server/Info", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        this.lastServerInfoTime = Clock.elapsedMillis();
        return 0;
    }

    public final int blendTreasure(int treasureId) {
        TreasureBlendAction packet = new TreasureBlendAction();
        this.schedulePacket(packet);
        packet.treasureId = treasureId;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Treasure/Blend", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&tId=" + String.valueOf(packet.treasureId), 1);
        return 0;
    }

    /**
     * pId is sent as pid without being stored; index is kept on the packet as memberIndex.
     */
    public final int kickGuildMember(int pId, int index) {
        GuildKickAction packet = new GuildKickAction();
        schedulePacket(packet);
        packet.memberIndex = index;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Kicking", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&pid=" + String.valueOf(pId), 1);
        return 0;
    }

    /**
     * Goes to configLoader.loginUrl rather than apiUrl and carries no cId or tk; name and password
     * are URL-encoded. After sending, both are saved through jsonSerializer under
     * lastLoginUserName and lastLoginPwd and written out with serialize. This happens on every
     * call, since nothing here checks the login's outcome.
     */
    public final int login(String userName, String password) {
        LoginTask packet = new LoginTask();
        schedulePacket(packet);
        packet.userName = userName;
        packet.password = password;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.loginUrl, "Login", "seq=" + String.valueOf(packet.seq) + "&name=" + UrlCodec.encodeUrlSafe(packet.userName) + "&pwd=" + UrlCodec.encodeUrlSafe(packet.password), 1);
        GlobalServices.jsonSerializer.putString("lastLoginUserName", userName);
        GlobalServices.jsonSerializer.putString("lastLoginPwd", password);
        GlobalServices.jsonSerializer.serialize();
        return 0;
    }

    /**
     * Uses a ResetScene packet for the Heartbeat endpoint, does not clear lastError, and stamps
     * lastHeartbeatTime once sendRequest has been called.
     */
    public final int sendHeartbeat() {
        ResetScene packet = new ResetScene();
        schedulePacket(packet);
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Heartbeat", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, -1);
        lastHeartbeatTime = Clock.elapsedMillis();
        return 0;
    }

    public final int refreshRaiders(int itemId) {
        RaidersRefreshAction packet = new RaidersRefreshAction();
        this.schedulePacket(packet);
        packet.itemId = itemId;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Raiders/Refresh", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&iId=" + String.valueOf(packet.itemId), 1);
        return 0;
    }

    /**
     * pId is stored as memberId and sent as pid; lv is stored as rank and sent as lv.
     */
    public final int appointGuild(int pId, int lv) {
        GuildAppointAction packet = new GuildAppointAction();
        schedulePacket(packet);
        packet.memberId = pId;
        packet.rank = lv;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Appoint", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&pid=" + String.valueOf(packet.memberId) + "&lv=" + String.valueOf(packet.rank), 1);
        return 0;
    }

    /**
     * showLoading is neither set here nor taken as an argument, and it is read only after
     * sendRequest. The overlay therefore depends solely on the value the packet carries at that
     * point.
     */
    public final int openGameShopUrl(String atype, String aid) {
        GameShopLoader packet = new GameShopLoader();
        schedulePacket(packet);
        packet.sendRequest(Util.replaceAll(Util.replaceAll(GlobalServices.configLoader.urlTemplate, "{atype}", atype), "{aid}", aid), "", "", -1);
        if (packet.showLoading) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        return 0;
    }

    public final int refreshPvp() {
        PvpRefreshAction packet = new PvpRefreshAction();
        schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Pvp/Refresh", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * starId is kept on the packet but not put into the query, and the loading overlay is always
     * shown.
     */
    public final int openStar(int starId) {
        StarOpenAction packet = new StarOpenAction();
        schedulePacket(packet);
        packet.starId = starId;
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Star/Open", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * aId and t are stored as applicantId and accept and sent from there.
     */
    public final int agreeGuild(int aId, int t) {
        GuildAgreeAction packet = new GuildAgreeAction();
        this.schedulePacket(packet);
        packet.applicantId = aId;
        packet.accept = t;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Agree", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&aId=" + String.valueOf(packet.applicantId) + "&t=" + String.valueOf(packet.accept), 1);
        return 0;
    }

    /**
     * showLoading is not set here, so the packet's own initial value, checked before sending,
     * decides whether the overlay appears.
     */
    public final int openPvpShopUrl(String atype, String aid) {
        PvpShopLoader packet = new PvpShopLoader();
        schedulePacket(packet);
        if (packet.showLoading) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        packet.sendRequest(Util.replaceAll(Util.replaceAll(GlobalServices.configLoader.urlTemplate, "{atype}", atype), "{aid}", aid), "", "", -1);
        return 0;
    }

    /**
     * Shows the loading overlay only when at least one lookup yields non-null: the package, hero
     * strengthen, hero or activity form, or page "1" as an EquipmentPanel. Otherwise the item list
     * is fetched with no overlay. The standalone SceneSwitcherAccess.getInstance() calls discard
     * their results, because the lookups are static.
     */
    public final int requestAllItems() {
        ItemsGetAllTask packet = new ItemsGetAllTask();
        schedulePacket(packet);
        SceneSwitcherAccess.getInstance();
        Object packageForm = Util.castTo(PackageForm.class, SceneSwitcher.findActive("package_form"));
        SceneSwitcherAccess.getInstance();
        Object strengthenForm = Util.castTo(HeroStrengthenForm.class, SceneSwitcher.findActive("hero_strengthen_form"));
        SceneSwitcherAccess.getInstance();
        Object equipmentPanel = Util.castTo(EquipmentPanel.class, SceneSwitcher.getPage("1"));
        SceneSwitcherAccess.getInstance();
        Object heroForm = Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
        SceneSwitcherAccess.getInstance();
        Object activityForm = Util.castTo(ActivityForm.class, SceneSwitcher.findActive("activity_form"));
        if (packageForm != null || strengthenForm != null || heroForm != null || equipmentPanel != null || activityForm != null) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Item/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * count goes out as R1 and page as R2.
     */
    public final int getGuildAll(int count, int page) {
        GuildListAction packet = new GuildListAction();
        schedulePacket(packet);
        packet.pageCount = count;
        packet.pageOffset = page;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&R1=" + String.valueOf(packet.pageCount) + "&R2=" + String.valueOf(packet.pageOffset), 1);
        return 0;
    }

    /**
     * Both id strings go into the query as given, without encoding, so their format is up to the
     * caller. The overlay is always shown.
     */
    public final int sellBagItems(String equipmentIds, String itemIds) {
        BagSellAction packet = new BagSellAction();
        schedulePacket(packet);
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Bag/Sell", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token + "&eId=" + equipmentIds + "&iId=" + itemIds, 1);
        return 0;
    }

    public final int requestGrowTaskState() {
        GrowTaskAction packet = new GrowTaskAction();
        schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Task/GrowTaskState", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * aId and t are stored as inviteGuildId and accept. Here tk comes last in the query, which
     * does not change the parameters sent.
     */
    public final int agreeGuildInvite(int aId, int t) {
        GuildAgreeInviteAction packet = new GuildAgreeInviteAction();
        schedulePacket(packet);
        packet.inviteGuildId = aId;
        packet.accept = t;
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/AgreeInvite", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&aId=" + String.valueOf(packet.inviteGuildId) + "&t=" + String.valueOf(packet.accept) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * Uses a MopupTask packet for the Instance/State endpoint.
     */
    public final int requestInstanceState() {
        MopupTask packet = new MopupTask();
        schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Instance/State", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * attackerId and attackerLevel stay on the packet and are not sent, and the last sendRequest
     * argument is 0.
     */
    public final int battleWorldBoss(int attackerId, int attackerLevel) {
        WorldBossBattleAction packet = new WorldBossBattleAction();
        schedulePacket(packet);
        packet.attackerId = attackerId;
        packet.attackerLevel = attackerLevel;
        GlobalServices.gameApi.lastError = "";

        packet.sendRequest(GlobalServices.configLoader.apiUrl, "WorldBoss/Battle", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 0);
        return 0;
    }

    /**
     * The overlay is shown only while lottery_main_form is active.
     */
    public final int requestHeroFagments() {
        HeroFragmentTask packet = new HeroFragmentTask();
        schedulePacket(packet);
        SceneSwitcherAccess.getInstance();
        Object lotteryForm = SceneSwitcher.findActive("lottery_main_form");
        if (lotteryForm != null) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "HeroFragment/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * t is stored as mailFilter and lId as pageIndex, and both are sent from the packet. The
     * overlay is always shown.
     */
    public final int getMails(int t, int lId) {
        MailListTask packet = new MailListTask();
        schedulePacket(packet);
        packet.mailFilter = t;
        packet.pageIndex = lId;
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Mail/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&t=" + String.valueOf(packet.mailFilter) + "&lId=" + String.valueOf(packet.pageIndex) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * The overlay is shown when any of the package, change equip, hero or hero formation forms is
     * active; requestTreasures applies the same four-way check.
     */
    public final int requestEquipments() {
        EquipGetAllTask packet = new EquipGetAllTask();
        schedulePacket(packet);
        SceneSwitcherAccess.getInstance();
        DialogView packageForm = SceneSwitcher.findActive("package_form");
        SceneSwitcherAccess.getInstance();
        DialogView changeEquipForm = SceneSwitcher.findActive("change_equip_form");
        SceneSwitcherAccess.getInstance();
        Object heroForm = Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
        SceneSwitcherAccess.getInstance();
        Object formationForm = Util.castTo(HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));

        if (packageForm != null || changeEquipForm != null || heroForm != null || formationForm != null) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Equipment/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * t is sent straight from the argument even though it is also stored as mailType, while id
     * goes out through mailStatus.
     */
    public final int readMail(int t, int id) {
        MailFetchTask packet = new MailFetchTask();
        schedulePacket(packet);
        packet.mailType = t;
        packet.mailStatus = id;
        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Mail/Read", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&t=" + String.valueOf(t) + "&id=" + String.valueOf(packet.mailStatus) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    public final int requestTreasures() {
        TreasureLoader packet = new TreasureLoader();
        this.schedulePacket(packet);
        SceneSwitcherAccess.getInstance();
        DialogView packageForm = SceneSwitcher.findActive("package_form");
        SceneSwitcherAccess.getInstance();
        DialogView changeEquipForm = SceneSwitcher.findActive("change_equip_form");
        SceneSwitcherAccess.getInstance();
        Object heroForm = Util.castTo(HeroForm.class, SceneSwitcher.findActive("hero_form"));
        SceneSwitcherAccess.getInstance();
        Object formationForm = Util.castTo(HeroFormationForm.class, SceneSwitcher.findActive("hero_setposition_form"));

        if (packageForm != null || changeEquipForm != null || heroForm != null || formationForm != null) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Treasure/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * Uses a GuildShop packet for the Guild/Refresh endpoint.
     */
    public final int refreshGuild() {
        GuildShop packet = new GuildShop();
        this.schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Refresh", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    public final int refuseGuild() {
        GuildRefuse packet = new GuildRefuse();
        this.schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Refuse", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    public final int requestGuildPresentEp() {
        GuildPresentEpAction packet = new GuildPresentEpAction();
        this.schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/GetPresentEp", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    public final int exitGuild() {
        GuildExitAction packet = new GuildExitAction();
        this.schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Guild/Exit", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * After sending, lastHeartbeatTime moves 15000 ms into the past, so anything measuring time
     * since the last heartbeat sees 15 s more than has really passed. Example: a heartbeat stamped
     * at 100000 ms becomes 85000.
     */
    public final int reportRaiders() {
        RaidersReportAction packet = new RaidersReportAction();
        this.schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Raiders/Report", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        lastHeartbeatTime -= 15000;
        return 0;
    }

    /**
     * The overlay is shown only while package_form is active.
     */
    public final int requestEquipmentFagments() {
        EquipmentFragmentTask packet = new EquipmentFragmentTask();
        this.schedulePacket(packet);
        SceneSwitcherAccess.getInstance();
        Object packageForm = SceneSwitcher.findActive("package_form");
        if (packageForm != null) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "EquipmentFragment/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * The overlay is shown when package_form or greatsoldier_form is active.
     */
    public final int requestGifts() {
        GiftGetAllTask packet = new GiftGetAllTask();
        this.schedulePacket(packet);
        SceneSwitcherAccess.getInstance();
        DialogView packageForm = SceneSwitcher.findActive("package_form");
        SceneSwitcherAccess.getInstance();
        DialogView greatSoldierForm = SceneSwitcher.findActive("greatsoldier_form");
        if (packageForm != null || greatSoldierForm != null) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Gift/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * Passes 0 as the last sendRequest argument, as battleWorldBoss does.
     */
    public final int clearWorldBossCd() {
        WorldBossClearCdAction packet = new WorldBossClearCdAction();
        schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";

        packet.sendRequest(GlobalServices.configLoader.apiUrl, "WorldBoss/ClearCd", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 0);
        return 0;
    }

    /**
     * Uses a MysteryShopLoader packet and always shows the overlay.
     */
    public final int requestSoulJadeShop() {
        MysteryShopLoader packet = new MysteryShopLoader();
        this.schedulePacket(packet);

        SceneSwitcherAccess.getInstance().setLoading(true, true);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "SoulJadeShop/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    public final int requestHeroFavorites() {
        HeroFavoriteGetAll packet = new HeroFavoriteGetAll();
        this.schedulePacket(packet);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "HeroFavorite/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * Fades the screen for half a second instead of showing the loading overlay.
     */
    public final int requestHeroes() {
        HeroGetAllTask packet = new HeroGetAllTask();
        this.schedulePacket(packet);
        GameScene.applyScreenFade(true, true, 0.5F);
        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "Hero/GetAll", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        return 0;
    }

    /**
     * Asks for every property in propertyNames, with flag true.
     */
    public final int requestPropertyList() {
        PlayerPropertyTask packet = new PlayerPropertyTask();
        this.schedulePacket(packet);
        packet.requestProperties(this.propertyNames, true);
        return 0;
    }

    /**
     * Sends the start-of-session batch of 18 requests one after another, each taking the next seq.
     * Example: with packetSeq at 10, Server/Info gets 10, RecruitHero/State gets 18 and
     * HeroFragment/GetAll gets 27, leaving packetSeq at 28. Of the 18, only requestActiveAll
     * always shows the overlay; the rest pass false, show none, or depend on which forms are open.
     */
    public final int initGameData() {
        // The server clock (GameScene counts on from it and asks again only when its day turns).
        this.requestServerInfo();
        this.requestRechargeState(false);
        this.requestInstanceState();
        this.requestGrowTaskState();
        this.requestEventState();
        this.requestLivenessTaskState();
        this.requestServerVersion("NoticeMsg", false);
        this.requestServerVersion("RecruitHero", false);
        // No method in this class sends RecruitHero/State, so the request is built inline in the
        // same way. With showLoading false, the overlay branch does not run.
        RecruitHeroStateAction packet = new RecruitHeroStateAction();
        this.schedulePacket(packet);
        packet.showLoading = false;
        if (packet.showLoading) {
            SceneSwitcherAccess.getInstance().setLoading(true, true);
        }

        GlobalServices.gameApi.lastError = "";
        packet.sendRequest(GlobalServices.configLoader.apiUrl, "RecruitHero/State", "seq=" + String.valueOf(packet.seq) + "&cId=" + String.valueOf(GlobalServices.gameApi.channelId) + "&tk=" + GlobalServices.gameApi.token, 1);
        this.requestHeroFavorites();
        this.requestEquipments();
        this.requestEquipmentFagments();
        this.requestTreasures();
        this.requestAllItems();
        this.requestGifts();
        this.requestActiveState(false);
        this.requestActiveAll();
        this.requestHeroFagments();
        return 0;
    }

    /** Server day number GameScene counts on from dayOffset once a second. */
    int dayCount;
    /** When GameScene last counted down the buffer's timed entries (Clock.elapsedMillis). */
    int lastBufferCheck;
    /** Count that UserCallback writes, two digits wide, ahead of retryCount into purchase order numbers. */
    int heartbeatCount;
    /** The server's date (year, month 1-12, day of month) as of the last Server/Info reply. */
    int year;
    int month;
    int day;
}
