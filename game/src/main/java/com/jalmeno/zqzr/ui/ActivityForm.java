/*
 * Runs a dialog with five tabs: liveness awards, world boss, event instances, dragon boxes and
 * stamina recovery. switchPage builds each tab's page from huoyuedu_1.json the first time it is
 * chosen. Controls carry a tagName of the form command_arg_arg. onAfterShow splits that tag to
 * route a tap to a page switch, an overlay toggle or a server request. onPrepare and onBack handle
 * press and release on the difficulty buttons. Each request is sent after applyScreenFade(true,
 * ...) and a cleared lastError, and public refresh methods redraw widgets from the shared config
 * state. onPreUpdate2 polls the stamina window, relive cooldown, boss countdown and scroll masks,
 * and onClosed releases what the pages created.
 */
package com.jalmeno.zqzr.ui;

/**
 * Extends DialogView and uses the inherited uiLayer, closeButton and init. Every page widget is a
 * field so that the click handlers and the per-frame poll can reach it after its page is built.
 */
class ActivityForm extends DialogView
{
	// 当前页签
	int selectedPage=-1;
	/**
	 * One root layer per tab, indexed like the tab buttons: 0 liveness, 1 world boss, 2 event
	 * instances, 3 dragon box, 4 stamina. A null slot means that page was never built. Each init
	 * method tests its slot to build the page once, and on later visits only calls stopAllTweens
	 * on it.
	 */
	SpriteLayer[] pageLayers=new SpriteLayer[5];
	// 活跃度
	SpriteImage awardPointImg=null;
	ProgressBar2 progressBar=null;
	TextLabel activityText=null;
	TextLabel[] activityVals=new TextLabel[5];
	SpriteImage[] awardOpenImgs=new SpriteImage[5];
	SpriteImage[] awardCloseImgs=new SpriteImage[5];
	SpriteImage maskTop=null;
	SpriteImage maskBottom=null;
	SpriteLayer itemList=null;
	/**
	 * Largest award threshold among the five liveness awards, collected in initLivenessPage. It
	 * starts at 0, so any positive count replaces it.
	 */
	int maxLiveness=0;
	/**
	 * One badge per tab, with the same indices as pageLayers. onMessage calls stopAllTweens on a
	 * badge when its activeState flag equals 1. Opening that tab unloads the badge again.
	 */
	SpriteImage[] redPoints=new SpriteImage[5];
	// 世界Boss
	TextLabel bossNameLabel=null;
	BitmapText bossHpCount=null;
	TextLabel bossHpLabel=null;
	ProgressBar2[] bossProgressBars=new ProgressBar2[2];
	SpriteImage bossStartTime=null;
	SpriteImage bossEndTime=null;
	TextLabel countdownLabel=null;
	TextLabel addAdLabel=null;
	SpriteImage encourageImg=null;
	Button2 restraintHeroBtn=null;
	Button2 restraintTreasureBtn=null;
	TextLabel[] worldNameLabels=new TextLabel[3];
	TextLabel[] worldDamageLabels=new TextLabel[3];
	TextLabel myDamageLabel=null;
	SpriteLayer bossBgLayer=null;
	SpriteLayer killLayer=null;
	TextLabel lastHitNameLabel=null;
	SpriteLayer reliveLayer=null;
	Button2 reliveBtn=null;
	TextLabel reliveCountdownLabel=null;
	SpriteLayer gotoKillLayer=null;
	Button2 gotoKillBtn=null;
	SpriteLayer bossImgLayer=null;
	SpriteLayer bossMaskLayer=null;
	SpriteLayer encourageLayer=null;
	TextLabel useCoinLabel=null;
	TextLabel addAdCoinLabel=null;
	TextLabel maxAddAdCoinLabel=null;
	TextLabel useGoldLabel=null;
	TextLabel addAdGoldLabel=null;
	TextLabel maxAddAdGoldLabel=null;
	TextLabel nowAddAdLabel=null;
	SpriteImage noSelectCoinImg=null;
	SpriteImage noSelectGoldImg=null;
	SpriteImage selectCoinImg=null;
	SpriteImage selectGoldImg=null;
	SpriteLayer resultsLayer=null;
	Button2 gotoMailBtn=null;
	TextLabel killInfoLabel=null;
	TextLabel damageTotalLabel=null;
	TextLabel damageRankLabel=null;
	SpriteLayer gotoLayer=null;
	ImageButton noPromptCheckbox=null;
	Button2 changeHeroBtn=null;
	Button2 changeTreasureBtn=null;
	Button2 continueFightBtn=null;
	SpriteLayer restraintTreasureLayer=null;
	SpriteLayer treasureListLayer=null;
	Button2 previewTreasureBtn=null;
	Button2 gotoTreasureBtn=null;
	SpriteLayer restraintHeroLayer=null;
	SpriteLayer heroListLayer=null;
	Button2 previewHeroBtn=null;
	Button2 gotoHeroBtn=null;
	SpriteLayer restraintTreasureNextLayer=null;
	SpriteLayer treasureListNextLayer=null;
	SpriteLayer restraintHeroNextLayer=null;
	SpriteLayer heroListNextLayer=null;
	SpriteLayer reliveMessageLayer=null;
	TextLabel reliveMessageText=null;
	ImageButton reliveMessageCheckbox=null;
	Button2 reliveMessageCloseBtn=null;
	Button2 reliveMessageOkBtn=null;
	AnimatedNode bossMaskAnim=null;
	SpriteImage bossBgImg=null;
	WorldBossRate currentBossStage = null;	// 当前世界BOSS阶段
	WorldBossRate nextBossStage = null;	// 下一个世界BOSS阶段
	/**
	 * Keys are i for current-stage treasures, i+10 for next-stage treasures, i+20 for
	 * current-stage heroes and i+30 for next-stage heroes, with i from 1 to 3.
	 */
	IntSubtractOrderLayerMap restraintItemLayers=new IntSubtractOrderLayerMap();	// 世界BOSS克制项层
	// 活动副本
	SpriteLayer actCopyBgLayer=null;
	SpriteImage[] actCopyBtnBgs=new SpriteImage[3];	// 按钮背景
	Button2[] actCopyBtns=new Button2[3];		// 按钮
	TextLabel[] actCopyBtnTexts=new TextLabel[3];	// 按钮文字
	SpriteImage[] actCopyFinishImgs=new SpriteImage[3];	// 已完成
	SpriteLayer actCopyMaskLayer=null;		// 遮罩层
	SpriteLayer selectLvLayer=null;			// 选择难度层
	Button2 selectLvCloseBtn=null;				// 关闭
	TextLabel selectLvTitle=null;				// 标题
	TextLabel selectLvCount=null;				// 次数
	SpriteImage[] selectLvBgs=new SpriteImage[3];	// 选中背景
	SpriteImage[] selectLvSelects=new SpriteImage[3];	// 选中区
	SpriteImage[] selectLvTexts=new SpriteImage[3];	// 难度文字
	SpriteImage actCopyBg=null;	// 背景
	AnimatedNode actCopyMaskAnim=null;	// 遮罩
	// 神龙宝箱
	SpriteLayer dragonBoxBgLayer=null;		// 宝箱背景层
	SpriteImage[] dboxImgs=new SpriteImage[3];	// 宝箱图片
	Button2[] dboxBtns=new Button2[3];		// 宝箱点击
	TextLabel[] dboxBoxCounts=new TextLabel[3];	// 宝箱数量
	TextLabel[] dboxKeyCounts=new TextLabel[3];	// 钥匙数量
	Button2[] addBoxBtns=new Button2[3];		// 增加宝箱数
	Button2[] addKeyBtns=new Button2[3];		// 增加钥匙数
	SpriteImage dragonBoxBg = null;		// 背景
	AnimationSprite[] dboxAnims=new AnimationSprite[3];	// 动画
	ItemList animList = null;
	// 体力恢复
	SpriteLayer aprecoveryBgLayer=null;	// 背景条
	SpriteImage[] apDayIcons=new SpriteImage[2];
	SpriteImage[] apNightIcons=new SpriteImage[2];
	SpriteImage apIcon=null;
	Button2 apGetBtn=null;
	SpriteImage apBtnBg=null;
	TextLabel apTalkLabel=null;
	SpriteImage aprecoveryBg=null;		// 背景
	AnimationSprite apAnim = null;
	int apState=0;	// 1 不可领取 2 中午可领 3 晚上可领
	
	// 各页面
	SpriteImage[] pageSelectImgs=new SpriteImage[5]; // 按钮选中
	SpriteImage[] pageNoSelectImgs=new SpriteImage[5]; // 按钮未选中
	// 动画
	IntSubtractOrderLayerMap animNodes=new IntSubtractOrderLayerMap();
	AnimationSprite eventAnim=null;
	
	// 备用
	SpriteLayer spareLayer=null;
	int livenessPoints=0;		// 当前活跃度点数
	boolean bossOpen=false;			// 世界Boss开启状态
	/**
	 * heartenCountA and heartenCountB are read together. A hearten tap needs at least one of them
	 * non-zero. refreshReliveState shows the kill layer and the boss result when both are zero.
	 */
	int heartenCountA=0;
	int heartenCountB=0;
	/**
	 * Compared with the hearten top limits before a hearten request is sent.
	 */
	int heartenCoinCount=0;
	/**
	 * bossArgA and bossArgB are passed unchanged to battleWorldBoss, both by the direct fight path
	 * and by the continue-fight button.
	 */
	int bossArgA=0;
	int bossArgB=0;
	/**
	 * Set by the 10029 plus-button handler just before the purchase dialog opens. onInput reads it
	 * when the chosen count comes back.
	 */
	int buyId=0;				// 正在购买的物品id
	/**
	 * Each of these three timestamps holds Clock.elapsedMillis() from the last run of its check in
	 * onPreUpdate2, so each check runs at most once per 500 ms.
	 */
	int lastApCheckMs=0;					// 体力检查时间
	int lastCdCheckMs=0;					// 复活CD检查时间
	int lastTimerCheckMs=0;					// 世界Boss倒计时检查时间
	int reserved=0;
	String emptyText="";
	String[] tmpStrings=Util.newEmptyStrings(3);
	int[] tmpInts=new int[3];
	int tmpCounter=0;

	// 显示复活确认
	private int showReliveConfirm()
	{
		if(reliveMessageLayer!=null)
		{
			reliveMessageLayer.stopAllTweens();
		}
		if(bossMaskLayer!=null)
		{
			bossMaskLayer.stopAllTweens();
		}
		String msg="立即复活需要消耗{gold}水晶，是否立即复活";
		msg=Util.replaceAll(msg, "{gold}", String.valueOf(GlobalServices.configLoader.battleState.clearCdPrice));
		if(reliveMessageText!=null)
		{
			reliveMessageText.setText(msg);
		}
		
		return 0;
	}
	
	/**
	 * Decides whether the change-lineup prompt appears before a boss fight, and returns false when
	 * no current stage was found. Heroes whose heroid matches none of the stage's three heroRates
	 * are skipped. A matching hero with hero_position 1 to 9 sets noHero to 0 and ends the scan;
	 * any other matching hero sets it to 1. Treasures follow the same rule with templateId,
	 * treasureRates and position > 0. The result is true when either flag ends at 1. With no
	 * matching hero and no matching treasure, it is false.
	 */
	private boolean isRestraintAvailable()
	{
		boolean result=false;
		if(currentBossStage!=null)
		{
			LinkCursor heroes=GlobalServices.configLoader.dataFile.cursor();
			int noHero=0;
			while(heroes.hasNext())
			{
				PlayerPropertyNode hero=heroes.next();
				if(hero.payload.getInt("heroid")!=currentBossStage.heroRates[0]
				   && hero.payload.getInt("heroid")!=currentBossStage.heroRates[1]
				   && hero.payload.getInt("heroid")!=currentBossStage.heroRates[2])
				{
					continue;
				}
				// Only positions 1 through 9 count as fielded, so 0 and anything from 10 up set
				// noHero to 1 for a matching hero.
				if(hero.payload.getInt("hero_position")>0 && hero.payload.getInt("hero_position")<10)
				{
					noHero=0;
					break;
				}
				noHero=1;
			}
			ChainIterator treasures=GlobalServices.configLoader.effectManager.entries().iterator();
			int noTreasure=0;
			while(treasures.hasNext())
			{
				TreasureInstance treasure=treasures.next();
				if(treasure.templateId!=currentBossStage.treasureRates[0]
				   && treasure.templateId!=currentBossStage.treasureRates[1]
				   && treasure.templateId!=currentBossStage.treasureRates[2])
				{
					continue;
				}
				if(treasure.position>0)
				{
					noTreasure=0;
					break;
				}
				noTreasure=1;
			}
			// Both flags at 0 means each scan either ended on a fielded entry or found no match at
			// all. The method then returns false through result.
			if(noHero==0 && noTreasure==0)
			{
				return result;
			}
			return true;
		}
		return result;
	}
	
	// 显示活动副本难度选择界面
	private int showEventSelect(int instanceId, int freeFlag, int leftCount)
	{
		if(freeFlag==1)
		{
			selectLvTitle.setText("英雄经验选择难度");
		}
		else
		{
			selectLvTitle.setText("宝物经验选择难度");
		}
		selectLvCount.setText("剩余次数:<C0>"+String.valueOf(leftCount)+"次<CE>");
		
		for(int i=0;i<3;++i)
		{
			selectLvBgs[i].tagName="10023_"+String.valueOf(instanceId)+"_"+String.valueOf(freeFlag)+"_"+String.valueOf(i);
			selectLvSelects[i].unload();
			selectLvTexts[i].setScale(1.0f, 1.0f);
		}

		// The mask and the chooser get stopAllTweens only after the tags and scales are set. The
		// 10022 close handler unloads both again.
		actCopyMaskLayer.stopAllTweens();
		selectLvLayer.stopAllTweens();
		return 0;
	}
	
	/**
	 * With delta at 0 or below, returns value in plain decimal. Otherwise it writes nine decimal
	 * positions: the first is value/100000000 plus delta*2, followed by eight zero-padded digits.
	 * delta 1 with value 123 gives "2" then "00000123", so 200000123. delta 0 with value 123 gives
	 * 123.
	 */
	public static String buildDigitString(int delta, int value)
	{
		String result;
		if(delta<=0)
		{
			result=String.valueOf(value);
		}
		else
		{
			result=String.valueOf(delta*2+value/100000000);
			result+=String.valueOf(value%100000000/10000000);
			result+=String.valueOf(value%10000000/1000000);
			result+=String.valueOf(value%1000000/100000);
			result+=String.valueOf(value%100000/10000);
			result+=String.valueOf(value%10000/1000);
			result+=String.valueOf(value%1000/100);
			result+=String.valueOf(value%100/10);
			result+=String.valueOf(value%10);
		}
		return result;
	}
	
	/**
	 * Calls unload on every built page layer except the one at index; slots never built stay null.
	 * An index outside 0..4 unloads all five.
	 */
	private int hideOtherPages(int index)
	{
		for(int i=0;i<5;++i)
		{
			if(index!=i && pageLayers[i]!=null)
			{
				pageLayers[i].unload();
			}
		}
		
		return 0;
	}
	
	/**
	 * Sums the x field of cardList entries for one instance. id 101 reads only key 101. Any other
	 * id reads keys id%100 plus 100, 200 and 300, so 102 reads 102, 202 and 302. Absent keys add
	 * nothing, so the result is 0 when none exist.
	 */
	private static int sumChallengeCount(int id)
	{
		int count=0;
		if(id==101)
		{
			IntVector3 cpt=GlobalServices.configLoader.cardList.get(id);
			if(cpt!=null)
			{
				count=cpt.x;
			}
		}
		else
		{
			for(int i=1;i<=3;++i)
			{
				IntVector3 cpt=GlobalServices.configLoader.cardList.get(id%100+i*100);
				if(cpt!=null)
				{
					count+=cpt.x;
				}
			}
		}
		return count;
	}
	
	/**
	 * Calls applyScreenFade with false as its first argument, the counterpart of the
	 * applyScreenFade(true, ...) calls made before each request in this class.
	 */
	public static int fadeOutScene()
	{
		GameScene.applyScreenFade(false, true, 0.5f);
		return 0;
	}
	
	/**
	 * Calls setLoading(false, true) on the scene switcher instance.
	 */
	public static int fadeOutUi()
	{
		SceneSwitcherAccess.getInstance().setLoading(false, true);
		return 0;
	}
	
	/**
	 * nowKind 0 calls stopAllTweens on the coin selection image and unloads the gold one; any
	 * other value does the reverse. Each hearten tap calls this first, before the boss-open check.
	 */
	private int setCoinGoldSelect(int nowKind)
	{
		if(nowKind==0)
		{
			this.selectCoinImg.stopAllTweens();
			this.selectGoldImg.unload();
		}
		else
		{
			this.selectCoinImg.unload();
			this.selectGoldImg.stopAllTweens();
		}
		return 0;
	}
	
	/**
	 * nowTab picks one restraint list: 0 current heroes, 1 current treasures, 2 next-stage heroes,
	 * 3 next-stage treasures. The boss mask always gets stopAllTweens, so a tap on it reaches
	 * hideRestraintLayers. Other values touch only the mask. The fields are set only by
	 * initWorldBossPage, so an earlier call throws NullPointerException.
	 */
	private int showLayerByTab(int nowTab)
	{
		if(nowTab==0)
		{
			this.restraintHeroLayer.stopAllTweens();
		}
		else if(nowTab==1)
		{
			this.restraintTreasureLayer.stopAllTweens();
		}
		else if(nowTab==2)
		{
			this.restraintHeroNextLayer.stopAllTweens();
		}
		else if(nowTab==3)
		{
			this.restraintTreasureNextLayer.stopAllTweens();
		}
		this.bossMaskLayer.stopAllTweens();
		return 0;
	}
	
	// 初始化活跃度页面
	private int initLivenessPage()
	{
		if(pageLayers[0]==null)
		{
			pageLayers[0]=new SpriteLayer().resetAndShow();
			pageLayers[0].playUi(this, "huoyuedu_1.json", "layer_main", this);
			pageLayers[0].setX(GameState.currentScene.getWidth()*0.5f);
			pageLayers[0].setY(GameState.currentScene.getHeight()*0.5f);
			pageLayers[0].setRotation(1.0f);
			pageLayers[0].setPivotMode(2);
			
			this.awardPointImg=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[0].findByName("activity_progress_point",-2,0,0));
			this.progressBar=(ProgressBar2)Util.castTo(ProgressBar2.class,this.pageLayers[0].findByName("activity_progress",-2,0,0));
			this.activityText=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[0].findByName("activity_text",-2,0,0));
			
			for(int i=0;i<5;++i)
			{
				this.activityVals[i]=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[0].findByName("activity_val"+String.valueOf(i+1),-2,0,0));
				this.awardOpenImgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[0].findByName("activity_award_open"+String.valueOf(i+1),-2,0,0));
				this.awardCloseImgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[0].findByName("activity_award_close"+String.valueOf(i+1),-2,0,0));
				this.awardCloseImgs[i].tagName="10001_"+String.valueOf(i+1);
			}
			this.maskTop=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[0].findByName("activity_mask_top",-2,0,0));
			this.maskBottom=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[0].findByName("activity_mask_bottom",-2,0,0));
			this.itemList=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[0].findByName("activity_item_list",-2,0,0));
			
			// Both scroll masks start unloaded. While this tab is selected, onPreUpdate2 switches
			// them from the list's scroll position.
			this.maskTop.unload();
			this.maskBottom.unload();
		
			// 检查已领取的奖励
			int state=GlobalServices.configLoader.activeState.getValue("LivenessAwardState");
			for(int i=1;i<=5;++i)
			{
				NamedValue activity=GlobalServices.configLoader.equipmentTable.get(i);
				int bit=(int)Math.pow(2, i);
				if((bit|state)==state)
				{
					setAwardOpened(i);
				}
				// 设置数量
				TextLabel label=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[0].findByName("activity_val"+String.valueOf(i),-2,0,0));
				// Each count is the award's liveness threshold, the same value the 10001 handler
				// checks before it sends a claim.
				label.setText(String.valueOf(activity.count));
				
				if(this.maxLiveness<activity.count)
				{
					this.maxLiveness=activity.count;
				}
			}
			
			// 请求活跃度数据
			GameScene.applyScreenFade(true, true, 0.5f);
			GlobalServices.gameApi.requestLivenessTaskState();
		}
		else
		{
			this.pageLayers[0].stopAllTweens();
		}
		GlobalServices.configLoader.activeState.setInt("NewLiveness", 0);
		this.redPoints[0].unload();
		
		// 新手引导
		boolean hinted=false;
		for(int i=1;i<=5;++i)
		{
			if(this.awardCloseImgs[i-1].isLoadedAndVisible())
			{
				updateFocus(this.awardCloseImgs[i-1]);
				hinted=true;
				break;
			}
		}
		if(hinted==false)
		{
			updateFocus(this.closeButton);
		}
		
		return 0;
	}
	
	// 初始化世界Boss页面
	private int initWorldBossPage()
	{
		if(pageLayers[1]==null)
		{
			pageLayers[1]=new SpriteLayer().resetAndShow();
			pageLayers[1].playUi(this, "huoyuedu_1.json", "layer_worldboss", this);
			pageLayers[1].setX(GameState.currentScene.getWidth()*0.5f);
			pageLayers[1].setY(GameState.currentScene.getHeight()*0.5f);
			pageLayers[1].setRotation(1.0f);
			pageLayers[1].setPivotMode(2);

			this.bossNameLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("Label_bossname",-2,0,0));
			this.bossHpCount=(BitmapText)Util.castTo(BitmapText.class,this.pageLayers[1].findByName("AtlasLabel_bosshp_count",-2,0,0));
			this.bossHpLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("Label_bosshp",-2,0,0));
			this.bossProgressBars[0]=(ProgressBar2)Util.castTo(ProgressBar2.class,this.pageLayers[1].findByName("ProgressBar_now",-2,0,0));
			this.bossProgressBars[1]=(ProgressBar2)Util.castTo(ProgressBar2.class,this.pageLayers[1].findByName("ProgressBar_next",-2,0,0));
			this.bossStartTime=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[1].findByName("worldboss_starttime",-2,0,0));
			this.bossEndTime=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[1].findByName("worldboss_endtime",-2,0,0));
			this.countdownLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("Label_countdown",-2,0,0));
			this.addAdLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("Label_addad",-2,0,0));
			this.encourageImg=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[1].findByName("img_encourage",-2,0,0));
			this.restraintHeroBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("restraint_hero",-2,0,0));
			this.restraintTreasureBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("restraint_treasure",-2,0,0));
			for(int i=0;i<3;++i)
			{
				this.worldNameLabels[i]=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("world_name"+String.valueOf(i+1),-2,0,0));
				this.worldDamageLabels[i]=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("world_damage"+String.valueOf(i+1),-2,0,0));
			}
			this.myDamageLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("my_damage",-2,0,0));
			this.bossBgLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_imgbg",-2,0,0));
			this.killLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_kill",-2,0,0));
			this.lastHitNameLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("lasthit_name",-2,0,0));
			this.reliveLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_relive",-2,0,0));
			this.reliveBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("world_btn_relive",-2,0,0));
			this.reliveCountdownLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("relive_countdown",-2,0,0));
			this.gotoKillLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_gotokill",-2,0,0));
			this.gotoKillBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("world_btn_gotokill",-2,0,0));
			this.bossImgLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_bossimg",-2,0,0));
			this.bossMaskLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_mask",-2,0,0));
			this.encourageLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_Encourage",-2,0,0));
			this.useCoinLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("encourage_use_coin",-2,0,0));
			this.addAdCoinLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("encourage_addad_coin",-2,0,0));
			this.maxAddAdCoinLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("encourage_maxaddad_coin",-2,0,0));
			this.useGoldLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("encourage_use_gold",-2,0,0));
			this.addAdGoldLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("encourage_addad_gold",-2,0,0));
			this.maxAddAdGoldLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("encourage_maxaddad_gold",-2,0,0));
			this.nowAddAdLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("encourage_nowaddad",-2,0,0));
			this.noSelectCoinImg=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[1].findByName("img_noselect_coin",-2,0,0));
			this.noSelectGoldImg=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[1].findByName("img_noselect_gold",-2,0,0));
			this.selectCoinImg=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[1].findByName("img_select_coin",-2,0,0));
			this.selectGoldImg=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[1].findByName("img_select_gold",-2,0,0));
			this.resultsLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_Results",-2,0,0));
			this.gotoMailBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_worldboss_gotomail",-2,0,0));
			this.killInfoLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("worldboss_killinfo",-2,0,0));
			this.damageTotalLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("worldboss_damagetotal",-2,0,0));
			this.damageRankLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("worldboss_damagerank",-2,0,0));
			this.gotoLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_goto",-2,0,0));
			this.noPromptCheckbox=(ImageButton)Util.castTo(ImageButton.class,this.pageLayers[1].findByName("checkbox_no_prompt",-2,0,0));
			this.changeHeroBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_change_hero",-2,0,0));
			this.changeTreasureBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_change_treasure",-2,0,0));
			this.continueFightBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_continue_fight",-2,0,0));
			this.restraintTreasureLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_Restraint_treasure",-2,0,0));
			this.treasureListLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("listlayer_worldboss_treasure",-2,0,0));
			this.previewTreasureBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_worldboss_preview_treasure",-2,0,0));
			this.gotoTreasureBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_worldboss_goto_treasure",-2,0,0));
			this.restraintHeroLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_Restraint_hero",-2,0,0));
			this.heroListLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("listlayer_worldboss_hero",-2,0,0));
			this.previewHeroBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_worldboss_preview_hero",-2,0,0));
			this.gotoHeroBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("btn_worldboss_goto_hero",-2,0,0));
			this.restraintTreasureNextLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_Restraint_treasure_next",-2,0,0));
			this.treasureListNextLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("listlayer_worldboss_treasure_next",-2,0,0));
			this.restraintHeroNextLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_Restraint_hero_next",-2,0,0));
			this.heroListNextLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("listlayer_worldboss_hero_next",-2,0,0));
			this.reliveMessageLayer=(SpriteLayer)Util.castTo(SpriteLayer.class,this.pageLayers[1].findByName("layer_worldboss_relivemessage",-2,0,0));
			this.reliveMessageText=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[1].findByName("relivemessage_text",-2,0,0));
			this.reliveMessageCheckbox=(ImageButton)Util.castTo(ImageButton.class,this.pageLayers[1].findByName("relivemessage_checkbox",-2,0,0));
			this.reliveMessageCloseBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("relivemessage_btnclose",-2,0,0));
			this.reliveMessageOkBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[1].findByName("relivemessage_btnok",-2,0,0));

			// The mask is black at 0.7 opacity, covers the whole scene, accepts touches and
			// carries tag 10003, so a tap on it goes through onAfterShow to hideRestraintLayers.
			// Its layer starts unloaded, and each method that opens an overlay calls stopAllTweens
			// on it.
			this.bossMaskAnim=new AnimatedNode().activate();
			bossMaskAnim.tagName="10003";
			bossMaskAnim.placeAt(bossMaskLayer, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
			bossMaskAnim.setPivotMode(1);
			bossMaskAnim.setColor(0.0f, 0.0f, 0.0f);
			bossMaskAnim.setOpacityFactor(0.7f);
			bossMaskAnim.setTouchEnabled(true);
			bossMaskAnim.setRootObject(this);
			this.bossMaskLayer.unload();
			
			// The image is scaled by layer size over image size on each axis. A 960-wide layer
			// with a 1280-wide image gets sx 0.75. Width and height are scaled separately, so the
			// image fills the layer even when their aspect ratios differ.
			this.bossBgImg=new SpriteImage().updateTweens();
			bossBgImg.createFromImage(bossBgLayer, 0, 0, "cocos_img/worldboss_bgimg.jpg");
			bossBgImg.pivotMode=2;
			float sx=bossBgLayer.width*1.0f/bossBgImg.width;
			float sy=bossBgLayer.height*1.0f/bossBgImg.height;
			bossBgImg.setScale(sx, sy);
			
			// 根据当前日期找出当前与下一个BOSS阶段
			RotatableIntTree stageList=GlobalServices.configLoader.battleState.rates;
			RotatableIntTreeCursor stageView=new RotatableIntTreeCursor();
			stageView.tree=stageList;
			CursorNodeIterator stages=stageView.cursor();
			while(stages.current!=null)
			{
				WorldBossRate style2=stages.next();
				String[] values=Util.split(style2.startTime, "-");
				// Splitting on "-" gives year, month and day in that order.
				int sum=Util.parseIntSafe(values[0].trim())*400+Util.parseIntSafe(values[1].trim())*32;
				int start=Util.parseIntSafe(values[2].trim())+sum;
				values=Util.split(style2.endTime, "-");
				sum=Util.parseIntSafe(values[0].trim())*400+Util.parseIntSafe(values[1].trim())*32;
				int end=Util.parseIntSafe(values[2].trim())+sum;
				
				int now=GlobalServices.gameApi.year*400+GlobalServices.gameApi.month*32+GlobalServices.gameApi.day;
				if(now>=start && now<=end)
				{
					this.currentBossStage=style2;
					continue;
				}
				if(currentBossStage!=null)
				{
					this.nextBossStage=style2;
					break;
				}
			}
			// 加载克制宝物与英雄
			for(int i=1;i<=3;++i)
			{
				if(currentBossStage!=null && currentBossStage.treasureRates[i-1]>0)
				{
					SpriteLayer layer2=new SpriteLayer().resetAndShow();
					layer2.playUi(treasureListLayer, "huoyuedu_1.json", "layer_item"+String.valueOf(i), this);
					layer2.setPivotMode(2);
					layer2.setContentSize(518, 230);
					this.restraintItemLayers.put(i, layer2);

					// 加载图标
					SpriteLayer item=(SpriteLayer)Util.castTo(SpriteLayer.class, layer2.findByName("icon_layer", -2, 0, 0));
					new ItemSlot().create().setup(item, 3, currentBossStage.treasureRates[i-1], (int)item.width, (int)item.height,-1,false,20,false,false,0,true,false);

					// 设置名字
					ScoreState v7=GlobalServices.configLoader.timerWheel.get(currentBossStage.treasureRates[i-1]);
					TextLabel name=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_name",-2,0,0));
					name.setText(GlobalServices.configLoader.localize(v7.name));
					ConfigLoader.applyTierBonus(name, v7.quality);

					// 设置加成
					TextLabel add=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_damage",-2,0,0));
					add.setText(Util.replaceAll("伤害提高{damage}%", "{damage}", String.valueOf(currentBossStage.treasureRateValues[i-1])));
				}
				if(nextBossStage!=null && nextBossStage.treasureRates[i-1]>0)
				{
					SpriteLayer layer2=new SpriteLayer().resetAndShow();
					layer2.playUi(treasureListNextLayer, "huoyuedu_1.json", "layer_item"+String.valueOf(i), this);
					layer2.setPivotMode(2);
					layer2.setContentSize(518, 230);
					this.restraintItemLayers.put(i+10, layer2);

					// 加载图标
					SpriteLayer item=(SpriteLayer)Util.castTo(SpriteLayer.class, layer2.findByName("icon_layer", -2, 0, 0));
					new ItemSlot().create().setup(item, 3, nextBossStage.treasureRates[i-1], (int)item.width, (int)item.height,-1,false,20,false,false,0,true,false);

					// 设置名字
					ScoreState v7=GlobalServices.configLoader.timerWheel.get(nextBossStage.treasureRates[i-1]);
					TextLabel name=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_name",-2,0,0));
					name.setText(GlobalServices.configLoader.localize(v7.name));
					ConfigLoader.applyTierBonus(name, v7.quality);

					// 设置加成
					TextLabel add=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_damage",-2,0,0));
					add.setText(Util.replaceAll("伤害提高{damage}%", "{damage}", String.valueOf(nextBossStage.treasureRateValues[i-1])));
				}
				if(currentBossStage!=null && currentBossStage.heroRates[i-1]>0)
				{
					SpriteLayer layer2=new SpriteLayer().resetAndShow();
					layer2.playUi(heroListLayer, "huoyuedu_1.json", "layer_hero"+String.valueOf(i), this);
					layer2.setPivotMode(2);
					layer2.setContentSize(518, 230);
					this.restraintItemLayers.put(i+20, layer2);

					// 加载图标
					SpriteLayer item=(SpriteLayer)Util.castTo(SpriteLayer.class, layer2.findByName("icon_layer", -2, 0, 0));
					new ItemSlot().create().setup(item, 0, currentBossStage.heroRates[i-1], (int)item.width, (int)item.height,-1,false,20,false,false,0,true,false);

					// 设置名字
					HeroTemplate v7=GlobalServices.configLoader.characterMap.get(currentBossStage.heroRates[i-1]);
					TextLabel name=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_name",-2,0,0));
					name.setText(GlobalServices.configLoader.localize(v7.name));
					ConfigLoader.applyTierBonus(name, v7.quality);

					// 设置加成
					TextLabel add=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_damage",-2,0,0));
					add.setText(Util.replaceAll("伤害提高{damage}%", "{damage}", String.valueOf(currentBossStage.heroRateValues[i-1])));
				}
				if(nextBossStage!=null && nextBossStage.heroRates[i-1]>0)
				{
					SpriteLayer layer2=new SpriteLayer().resetAndShow();
					layer2.playUi(heroListNextLayer, "huoyuedu_1.json", "layer_hero"+String.valueOf(i), this);
					layer2.setPivotMode(2);
					layer2.setContentSize(518, 230);
					this.restraintItemLayers.put(i+30, layer2);

					// 加载图标
					SpriteLayer item=(SpriteLayer)Util.castTo(SpriteLayer.class, layer2.findByName("icon_layer", -2, 0, 0));
					new ItemSlot().create().setup(item, 0, nextBossStage.heroRates[i-1], (int)item.width, (int)item.height,-1,false,20,false,false,0,true,false);

					// 设置名字
					HeroTemplate v7=GlobalServices.configLoader.characterMap.get(nextBossStage.heroRates[i-1]);
					TextLabel name=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_name",-2,0,0));
					name.setText(GlobalServices.configLoader.localize(v7.name));
					ConfigLoader.applyTierBonus(name, v7.quality);

					// 设置加成
					TextLabel add=(TextLabel)Util.castTo(TextLabel.class,layer2.findByName("restraint_damage",-2,0,0));
					add.setText(Util.replaceAll("伤害提高{damage}%", "{damage}", String.valueOf(nextBossStage.heroRateValues[i-1])));
				}
			}
			// These numbers route taps in onAfterShow. The hero and treasure go buttons share
			// 10012 and 10013 with the change buttons. Both coin images share 10005 and both gold
			// images share 10006, so either image of a pair triggers the same action.
			this.reliveMessageCheckbox.tagName="10015";
			this.reliveMessageCloseBtn.tagName="10017";
			this.reliveMessageOkBtn.tagName="10016";
			gotoHeroBtn.tagName="10012";
			gotoTreasureBtn.tagName="10013";
			this.encourageImg.tagName="10004";
			this.restraintHeroBtn.tagName="10007";
			restraintTreasureBtn.tagName="10008";
			this.reliveBtn.tagName="10009";
			this.gotoKillBtn.tagName="10010";
			noPromptCheckbox.tagName="10011";
			this.changeHeroBtn.tagName="10012";
			this.changeTreasureBtn.tagName="10013";
			this.continueFightBtn.tagName="10014";
			this.noSelectCoinImg.tagName="10005";
			this.selectCoinImg.tagName="10005";
			this.noSelectGoldImg.tagName="10006";
			this.selectGoldImg.tagName="10006";
			this.gotoMailBtn.tagName="10018";
			previewTreasureBtn.tagName="10019";
			previewHeroBtn.tagName="10020";
			// Prices and percentages come from battleState and are written only when the page is
			// first built; a coin add value of 5 shows as +5%.
			this.useCoinLabel.setText(FormatUtils.formatCount(GlobalServices.configLoader.battleState.heartenCoinPrice));
			this.useGoldLabel.setText(FormatUtils.formatCount(GlobalServices.configLoader.battleState.heartenGoldPrice));
			this.addAdCoinLabel.setText("+"+String.valueOf(GlobalServices.configLoader.battleState.heartenCoinAddVal)+"%");
			this.addAdGoldLabel.setText("+"+String.valueOf(GlobalServices.configLoader.battleState.heartenGoldAddVal)+"%");
			this.maxAddAdCoinLabel.setText("+"+String.valueOf(GlobalServices.configLoader.battleState.heartenCoinTopLimit)+"%");
			this.maxAddAdGoldLabel.setText("+"+String.valueOf(GlobalServices.configLoader.battleState.heartenGoldTopLimit)+"%");
			
			// The relive confirmation starts unloaded until showReliveConfirm calls stopAllTweens
			// on it.
			reliveMessageLayer.unload();
		}
		else
		{
			pageLayers[1].stopAllTweens();
		}
		
		// 请求世界BOSS状态
		GameScene.applyScreenFade(true, true, 0.5f);
		GameApi net=GlobalServices.gameApi;
		WorldBossStateAction request=new WorldBossStateAction();
		net.schedulePacket(request);
		GlobalServices.gameApi.lastError="";
		request.sendRequest(GlobalServices.configLoader.serverUrl, "WorldBoss/BossState",
				"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token, 1);

		// Writing 0 keeps the badge off on the next open, because onMessage lights it only when
		// the flag equals 1.
		GlobalServices.configLoader.activeState.setInt("NewWorldBoss", 0);
		this.redPoints[1].unload();
		return 0;
	}

	// 初始化活动副本页面
	private int initEventBattlePage()
	{
		if(pageLayers[2]==null)
		{
			pageLayers[2]=new SpriteLayer().resetAndShow();
			pageLayers[2].playUi(this, "huoyuedu_1.json", "layer_actcopy", this);
			pageLayers[2].setX(GameState.currentScene.getWidth()*0.5f);
			pageLayers[2].setY(GameState.currentScene.getHeight()*0.5f);
			pageLayers[2].setRotation(1.0f);
			pageLayers[2].setPivotMode(2);
			
			this.actCopyBgLayer=(SpriteLayer)Util.castTo(SpriteLayer.class, this.pageLayers[2].findByName("actcopy_layer_bg",-2,0,0));
			for(int i=0;i<3;++i)
			{
				this.actCopyBtnBgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[2].findByName("actcopy_btnbg"+String.valueOf(i+1),-2,0,0));
				this.actCopyBtns[i]=(Button2)Util.castTo(Button2.class,this.pageLayers[2].findByName("actcopy_btn"+String.valueOf(i+1),-2,0,0));
				this.actCopyBtnTexts[i]=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[2].findByName("actcopy_btntext"+String.valueOf(i+1),-2,0,0));
				this.actCopyFinishImgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[2].findByName("actcopy_finish"+String.valueOf(i+1),-2,0,0));
			}
			this.actCopyMaskLayer=(SpriteLayer)Util.castTo(SpriteLayer.class, this.pageLayers[2].findByName("actcopy_layer_mask",-2,0,0));
			this.selectLvLayer=(SpriteLayer)Util.castTo(SpriteLayer.class, this.pageLayers[2].findByName("actcopy_layer_selectlv",-2,0,0));
			this.selectLvCloseBtn=(Button2)Util.castTo(Button2.class, this.pageLayers[2].findByName("selectlv_btnclose",-2,0,0));
			this.selectLvTitle=(TextLabel)Util.castTo(TextLabel.class, this.pageLayers[2].findByName("selectlv_title",-2,0,0));
			this.selectLvCount=(TextLabel)Util.castTo(TextLabel.class, this.pageLayers[2].findByName("selectlv_count",-2,0,0));
			for(int i=0;i<3;++i)
			{
				this.selectLvBgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[2].findByName("selectlv_selectbg"+String.valueOf(i+1),-2,0,0));
				this.selectLvSelects[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[2].findByName("selectlv_select"+String.valueOf(i+1),-2,0,0));
				this.selectLvTexts[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[2].findByName("selectlv_text"+String.valueOf(i+1),-2,0,0));
			}

			this.actCopyBg=new SpriteImage().updateTweens();
			actCopyBg.createFromImage(actCopyBgLayer, 0, 0, "cocos_img/actcopy_bg.jpg");
			actCopyBg.pivotMode=2;
			float sx=actCopyBgLayer.width*1.0f/actCopyBg.width;
			float sy=actCopyBgLayer.height*1.0f/actCopyBg.height;
			actCopyBg.setScale(sx, sy);

			this.actCopyMaskAnim=new AnimatedNode().activate();
			actCopyMaskAnim.placeAt(actCopyMaskLayer, 0.0f, 0.0f, GameState.currentScene.getWidth(), GameState.currentScene.getHeight());
			actCopyMaskAnim.setPivotMode(1);
			actCopyMaskAnim.setColor(0.0f, 0.0f, 0.0f);
			actCopyMaskAnim.setOpacityFactor(0.7f);
			actCopyMaskAnim.setTouchEnabled(true);
			actCopyMaskAnim.setRootObject(this);
			
			// Only the chooser's close button is tagged here. Difficulty tags are set per instance
			// in showEventSelect, and slot button tags in refreshEventInstances.
			this.selectLvCloseBtn.tagName="10022";
		}
		else
		{
			pageLayers[2].stopAllTweens();
		}
		
		if(GlobalServices.configLoader.cardList.size()>0)
		{
			refreshEventInstances(true);
		}
		else
		{
			GameScene.applyScreenFade(true, true, 0.5f);
			GlobalServices.gameApi.requestEventState();
		}
		GlobalServices.configLoader.activeState.setInt("NewEventBattle", 2);
		this.redPoints[2].unload();
		return 0;
	}
	
	// 初始化神龙宝箱
	private int initDragonBoxPage()
	{
		if(pageLayers[3]==null)
		{
			pageLayers[3]=new SpriteLayer().resetAndShow();
			pageLayers[3].playUi(this, "huoyuedu_1.json", "layer_dragonbox", this);
			pageLayers[3].setX(GameState.currentScene.getWidth()*0.5f);
			pageLayers[3].setY(GameState.currentScene.getHeight()*0.5f);
			pageLayers[3].setRotation(1.0f);
			pageLayers[3].setPivotMode(2);
			
			this.dragonBoxBgLayer=(SpriteLayer)Util.castTo(SpriteLayer.class, this.pageLayers[3].findByName("dbox_layer_bg",-2,0,0));
			for(int i=0;i<3;++i)
			{
				this.dboxImgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[3].findByName("img_dbox"+String.valueOf(i+1),-2,0,0));
				this.dboxBtns[i]=(Button2)Util.castTo(Button2.class,this.pageLayers[3].findByName("btn_dbox"+String.valueOf(i+1),-2,0,0));
				this.dboxBoxCounts[i]=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[3].findByName("dbox_boxcount"+String.valueOf(i+1),-2,0,0));
				this.dboxKeyCounts[i]=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[3].findByName("dbox_keycount"+String.valueOf(i+1),-2,0,0));
				this.addBoxBtns[i]=(Button2)Util.castTo(Button2.class,this.pageLayers[3].findByName("btn_addbox"+String.valueOf(i+1),-2,0,0));
				this.addKeyBtns[i]=(Button2)Util.castTo(Button2.class,this.pageLayers[3].findByName("btn_addkey"+String.valueOf(i+1),-2,0,0));
			}

			this.dragonBoxBg=new SpriteImage().updateTweens();
			dragonBoxBg.createFromImage(dragonBoxBgLayer, 0, 0, "cocos_img/dragonbox_bg.jpg");
			dragonBoxBg.pivotMode=2;
			float sx=dragonBoxBgLayer.width*1.0f/dragonBoxBg.width;
			float sy=dragonBoxBgLayer.height*1.0f/dragonBoxBg.height;
			dragonBoxBg.setScale(sx, sy);

			this.dboxImgs[0].transY(-10,1000,false).repeat(-1);
			this.dboxImgs[1].transY(10,1000,false).repeat(-1);
			this.dboxImgs[2].transY(-10,1000,false).repeat(-1);
			
			// 动画
			for(int i=0;i<3;++i)
			{
				dboxAnims[i]=new AnimationSprite().prepare();
				// The animation origin is the button centre minus half its normal image, which is
				// the image's top-left: a button at x 300 with a 120-wide image gives 240.
				// animList was created in onMessage before any page is built.
				dboxAnims[i].initFromObject(this.pageLayers[3],(int)(this.dboxBtns[i].x-this.dboxBtns[i].normalImage.width/2.0f), 
						(int)(this.dboxBtns[i].y-this.dboxBtns[i].normalImage.height/2.0f), 
						animList, "lingqu", "");
				
				dboxAnims[i].play("action",true);
				dboxAnims[i].drawOrder=1;
			}
			
			for(int i=0;i<3;++i)
			{
				this.dboxBtns[i].tagName="10028_"+String.valueOf(GlobalServices.configLoader.battleSession.ids[i]);
				this.addBoxBtns[i].tagName="10029_"+String.valueOf(GlobalServices.configLoader.battleSession.boxItemIds[i])+"_"+String.valueOf(GlobalServices.configLoader.battleSession.boxPrices[i]);
				this.addKeyBtns[i].tagName="10029_"+String.valueOf(GlobalServices.configLoader.battleSession.keyItemIds[i])+"_"+String.valueOf(GlobalServices.configLoader.battleSession.keyPrices[i]);
			}
		}
		else
		{
			pageLayers[3].stopAllTweens();
		}
		
		// refreshDragonBoxes runs before the request, so the counts held locally show at once. Its
		// widgets exist from the build above.
		refreshDragonBoxes();
		// 请求宝箱状态
		GameScene.applyScreenFade(true, true, 0.5f);
		GameApi net=GlobalServices.gameApi;
		ChestStateFacilityAction request=new ChestStateFacilityAction();
		net.schedulePacket(request);
		GlobalServices.gameApi.lastError="";
		request.sendRequest(GlobalServices.configLoader.serverUrl, "Facility/ChestState",
				"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token, 1);
		return 0;
	}
	
	// 初始化体力恢复页面
	private int initApRecoveryPage()
	{
		if(pageLayers[4]==null)
		{
			pageLayers[4]=new SpriteLayer().resetAndShow();
			pageLayers[4].playUi(this, "huoyuedu_1.json", "layer_aprecovery", this);
			pageLayers[4].setX(GameState.currentScene.getWidth()*0.5f);
			pageLayers[4].setY(GameState.currentScene.getHeight()*0.5f);
			pageLayers[4].setRotation(1.0f);
			pageLayers[4].setPivotMode(2);
			
			this.aprecoveryBgLayer=(SpriteLayer)Util.castTo(SpriteLayer.class, this.pageLayers[4].findByName("layer_aprecovery_bg",-2,0,0));
			for(int i=0;i<2;++i)
			{
				this.apDayIcons[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[4].findByName("aprecovery_icon_day"+String.valueOf(i+1),-2,0,0));
				this.apNightIcons[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[4].findByName("aprecovery_icon_night"+String.valueOf(i+1),-2,0,0));
			}
			this.apIcon=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[4].findByName("aprecovery_iconap",-2,0,0));
			this.apGetBtn=(Button2)Util.castTo(Button2.class,this.pageLayers[4].findByName("aprecovery_btngetap",-2,0,0));
			this.apBtnBg=(SpriteImage)Util.castTo(SpriteImage.class,this.pageLayers[4].findByName("aprecovery_btnbg",-2,0,0));
			this.apTalkLabel=(TextLabel)Util.castTo(TextLabel.class,this.pageLayers[4].findByName("aprecovery_talk",-2,0,0));

			this.aprecoveryBg=new SpriteImage().updateTweens();
			aprecoveryBg.createFromImage(aprecoveryBgLayer, 0, 0, "cocos_img/aprecoverybg.jpg");
			aprecoveryBg.pivotMode=2;
			float sx=aprecoveryBgLayer.width*1.0f/aprecoveryBg.width;
			float sy=aprecoveryBgLayer.height*1.0f/aprecoveryBg.height;
			aprecoveryBg.setScale(sx, sy);

			// 动画
			apAnim=new AnimationSprite().prepare();
			apAnim.initFromObject(this.apIcon.parent,(int)(this.apIcon.x-this.apIcon.width/2.0f), 
					(int)(this.apIcon.y-this.apIcon.height/2.0f), 
					animList, "huifu_tl", "");
			apAnim.setRotation(apIcon.rotation+1.0f);
			apAnim.play("action",true);
			apAnim.drawOrder=1;
			
			setApState(1);
			this.apGetBtn.tagName="10030";
		}
		else
		{
			pageLayers[4].stopAllTweens();
		}
		
		return 0;
	}
	
	// 隐藏世界Boss弹出层
	private int hideRestraintLayers()
	{
		if(this.restraintHeroNextLayer!=null && this.restraintHeroNextLayer.isLoadedAndVisible())
		{
			this.restraintHeroNextLayer.unload();
		}
		else if(this.restraintTreasureNextLayer!=null && this.restraintTreasureNextLayer.isLoadedAndVisible())
		{
			this.restraintTreasureNextLayer.unload();
		}
		else
		{
			if(this.bossMaskLayer!=null)
			{
				this.bossMaskLayer.unload();
			}
			if(this.encourageLayer!=null)
			{
				this.encourageLayer.unload();
			}
			if(this.resultsLayer!=null)
			{
				this.resultsLayer.unload();
			}
			if(this.gotoLayer!=null)
			{
				this.gotoLayer.unload();
			}
			if(this.restraintTreasureLayer!=null)
			{
				this.restraintTreasureLayer.unload();
			}
			if(this.restraintHeroLayer!=null)
			{
				this.restraintHeroLayer.unload();
			}
			if(this.restraintTreasureNextLayer!=null)
			{
				this.restraintTreasureNextLayer.unload();
			}
			if(this.restraintHeroNextLayer!=null)
			{
				this.restraintHeroNextLayer.unload();
			}
			if(this.reliveMessageLayer!=null)
			{
				this.reliveMessageLayer.unload();
			}
			if(this.selectCoinImg!=null)
			{
				this.selectCoinImg.unload();
			}
			if(this.selectGoldImg!=null)
			{
				this.selectGoldImg.unload();
			}
		}
		return 0;
	}
	
	// 显示世界Boss鼓舞层
	private int showEncourageLayers()
	{
		if(this.encourageLayer!=null)
		{
			this.encourageLayer.stopAllTweens();
		}
		if(this.bossMaskLayer!=null)
		{
			this.bossMaskLayer.stopAllTweens();
		}
		updateFocus(this.noSelectCoinImg);
		return 0;
	}
	
	/**
	 * Switches award n (1 to 5) from its closed image to its open one: unload on the closed image,
	 * stopAllTweens on the open one. Values outside that range do nothing.
	 */
	public final int setAwardOpened(int n)
	{
		if(n>0 && n<=5)
		{
			awardCloseImgs[n-1].unload();
			awardOpenImgs[n-1].stopAllTweens();
		}
			
		return 0;
	}
	
	// 确认购买数量后发送购买请求
	@Override
	public final int onInput(StringList params)
	{
		int count=Util.parseIntSafe(params.get(0).trim());
		int price=Util.parseIntSafe(params.get(1).trim());

		GameScene.applyScreenFade(true, true, 0.5f);
		GameApi net=GlobalServices.gameApi;
		int itemId=this.buyId;
		BuyChestFacilityAction request=new BuyChestFacilityAction();
		net.schedulePacket(request);
		request.itemId=itemId;
		request.count=count;
		request.price=price;
		GlobalServices.gameApi.lastError="";
		request.sendRequest(GlobalServices.configLoader.serverUrl, "Facility/BuyChest",
				"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token+"&iId="
				+String.valueOf(request.itemId)+"&iNum="+String.valueOf(request.count), 0);
		return 0;
	}

	// 创建界面
	@Override
	public final int onMessage(String msg)
	{
		this.animList=new ItemList();
		animList.insert("scene_ani/lingqu.json");
		animList.insert("scene_ani/huifu_tl.json");
		
		uiLayer.playUi(this, "huoyuedu_1.json", "layer_ui", this);
		uiLayer.setX(GameState.currentScene.getWidth()*0.5f);
		uiLayer.setY(GameState.currentScene.getHeight()*0.5f);
		uiLayer.setRotation(0.0f);
		uiLayer.setPivotMode(2);

		// 加载控件
		this.closeButton=(Button2)Util.castTo(Button2.class,this.uiLayer.findByName("activity_close",-2,0,0));
		for(int i=0;i<5;++i)
		{
			this.pageSelectImgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.uiLayer.findByName("act_page_select"+String.valueOf(i+1),-2,0,0));
			this.pageSelectImgs[i].unload();
			this.pageNoSelectImgs[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.uiLayer.findByName("act_page_noselect"+String.valueOf(i+1),-2,0,0));
			// Only the unselected image of each tab is tagged, and the index i in its tag goes to
			// switchPage.
			this.pageNoSelectImgs[i].tagName="10000_"+String.valueOf(i);
			this.redPoints[i]=(SpriteImage)Util.castTo(SpriteImage.class,this.uiLayer.findByName("redpoint"+String.valueOf(i+1),-2,0,0));
		}
		// A badge is turned on only for a flag of exactly 1. The init methods write 0 or 2, which
		// keeps it off on later opens.
		if(GlobalServices.configLoader.activeState.getValue("NewEventBattle")==1)
		{
			this.redPoints[2].stopAllTweens();
		}
		if(GlobalServices.configLoader.activeState.getValue("NewLiveness")==1)
		{
			this.redPoints[0].stopAllTweens();
		}
		if(GlobalServices.configLoader.activeState.getValue("NewWorldBoss")==1)
		{
			this.redPoints[1].stopAllTweens();		// 红点
		}
		if(GlobalServices.configLoader.displayName.compareTo("WorldBoss")==0)
		{
			switchPage(1);
		}
		else if(GlobalServices.configLoader.displayName.compareTo("DailyInstance")==0)
		{
			switchPage(2);
		}
		else if(GlobalServices.configLoader.displayName.compareTo("LivenessTask")==0)
		{
			switchPage(0);
		}
		else
		{
			switchPage(3);
		}
		GlobalServices.configLoader.displayName="";
		stopAllTweens();
		setSortKeyX(1);
		// IntFlags.values[3] equal to -1 triggers a full item request; any other value skips it.
		if(IntFlags.values[3]==-1)
		{
			GlobalServices.gameApi.requestAllItems();
		}
		return 0;
	}

	/**
	 * Runs the inherited init and returns this, so creation and entry can be chained.
	 */
	public final ActivityForm enter()
	{
		super.init();
		return this;
	}

	// 通用按键抬起事件
	@Override
	public final int onBack(DisplayObject sender)
	{
		String[] strs=Util.split(sender.tagName, "_");
		if(strs[0].compareTo("10023")==0)
		{
			selectLvTexts[Util.parseIntSafe(strs[3].trim())].setScale(1.0f, 1.0f);
		}
		
		return 0;
	}
	
	/**
	 * Applies one claim state and stores it in apState. State 1 unloads the stamina icon, its
	 * animation, the claim button and the button background. Its talk text depends on which window
	 * the current hour falls in. errorCount serves as the hour here, as elsewhere in this class.
	 * Inside the first window (glyphIndices[0] to glyphOffsets[0]) the text says the noon claim is
	 * done, inside the second the evening one, otherwise none. States 2 and 3 call stopAllTweens
	 * on those four and swap which day and night icons are on. Other values change nothing.
	 */
	public final int setApState(int apState)
	{
		if(apState==1)
		{
			apDayIcons[0].unload();
			apDayIcons[1].stopAllTweens();
			
			apNightIcons[0].unload();
			apNightIcons[1].stopAllTweens();
			
			apIcon.unload();
			apAnim.unload();
			apGetBtn.unload();
			apBtnBg.unload();
			
			// 判断中午还是晚上
			if(GlobalServices.gameApi.errorCount>=GlobalServices.configLoader.config.glyphIndices[0] && GlobalServices.gameApi.errorCount<=GlobalServices.configLoader.config.glyphOffsets[0])
			{
				this.apTalkLabel.setText(GlobalServices.configLoader.localize("AP_STATE_DAYGETED"));
			}
			else if(GlobalServices.gameApi.errorCount>=GlobalServices.configLoader.config.glyphIndices[1] && GlobalServices.gameApi.errorCount<=GlobalServices.configLoader.config.glyphOffsets[1])
			{
				this.apTalkLabel.setText(GlobalServices.configLoader.localize("AP_STATE_NIGHTGETED"));
			}
			else
			{
				this.apTalkLabel.setText(GlobalServices.configLoader.localize("AP_STATE_NOGET"));
			}
			this.apState=apState;
		}
		else if(apState==2)
		{
			apDayIcons[0].stopAllTweens();
			apDayIcons[1].unload();
			apNightIcons[0].unload();
			apNightIcons[1].stopAllTweens();
			
			apIcon.stopAllTweens();
			apAnim.stopAllTweens();
			apGetBtn.stopAllTweens();
			apBtnBg.stopAllTweens();

			this.apTalkLabel.setText(GlobalServices.configLoader.localize("AP_STATE_DAYGET"));
			this.apState=apState;
		}
		else if(apState==3)
		{
			apDayIcons[0].unload();
			apDayIcons[1].stopAllTweens();
			apNightIcons[0].stopAllTweens();
			apNightIcons[1].unload();
			
			apIcon.stopAllTweens();
			apAnim.stopAllTweens();
			apGetBtn.stopAllTweens();
			apBtnBg.stopAllTweens();

			this.apTalkLabel.setText(GlobalServices.configLoader.localize("AP_STATE_NIGHTGET"));
			this.apState=apState;
		}
		
		return 0;
	}
	
	// 活动副本回包
	public final int refreshEventInstances(boolean shouldExecute)
	{
		if(shouldExecute && pageLayers[2]!=null)
		{
			for(int i=0;i<3;++i)
			{
				IntVector3 v7=GlobalServices.configLoader.cardList.get(i+101);
				MailRecord record=GlobalServices.configLoader.battleState2.styleInfo.get(i+101);
				if(v7!=null && record.kind-sumChallengeCount(v7.y)>0)
				{
					actCopyBtnBgs[i].stopAllTweens();
					actCopyBtns[i].stopAllTweens();
					actCopyFinishImgs[i].unload();
					actCopyBtnTexts[i].setText(Util.replaceAll("挑战x{count}", "{count}", String.valueOf(record.kind-sumChallengeCount(v7.y))));
					if(i==0)
					{
						actCopyBtns[i].tagName="10027_"+String.valueOf(v7.y)+"_"+String.valueOf(i);
					}
					else
					{
						actCopyBtns[i].tagName="10021_"+String.valueOf(v7.y)+"_"+String.valueOf(i);
					}
				}
				else
				{
					actCopyBtnBgs[i].unload();
					actCopyBtns[i].unload();
					actCopyFinishImgs[i].stopAllTweens();
				}
			}
		}
		
		// The closing fade runs in every case, including when shouldExecute is false or the page
		// was never built.
		GameScene.applyScreenFade(false, true, 0.5f);
		return 0;
	}

	// 刷新宝箱和钥匙数量，两者都有时才能开启
	public final int refreshDragonBoxes()
	{
		// Counts come from countOwned with kind 4. Two boxes and 0 keys gives that box's open
		// button and animation unload. The widgets and animations come from initDragonBoxPage,
		// which must have run first.
		for(int i=0;i<3;++i)
		{
			int boxCount=GlobalServices.configLoader.countOwned(4, GlobalServices.configLoader.battleSession.boxItemIds[i],false);
			int keyCount=GlobalServices.configLoader.countOwned(4, GlobalServices.configLoader.battleSession.keyItemIds[i],false);
			this.dboxBoxCounts[i].setText(String.valueOf(boxCount));
			this.dboxKeyCounts[i].setText(String.valueOf(keyCount));
			if(keyCount<=0 || boxCount<=0)
			{
				this.dboxBtns[i].unload();
				this.dboxAnims[i].unload();
			}
			else
			{
				this.dboxBtns[i].stopAllTweens();
				this.dboxAnims[i].stopAllTweens();
			}
		}
		return 0;
	}
	
	/**
	 * Choosing the tab already selected does nothing. Tabs 0 to 2 are gated by level through
	 * FeatureGate against activeState Lv. A blocked tab shows a message and returns before any
	 * change, so selectedPage and the tab images stay as they were. Tab 2 is blocked only when all
	 * three instance levels are positive and Lv is below every one; its message names the first
	 * level. Tabs 3 and 4 are never gated. Afterwards each of the five tabs shows its selected or
	 * unselected image.
	 */
	public final int switchPage(int index)
	{
		if(selectedPage!=index)
		{
			if(index==0)
			{
				int openLevel=FeatureGate.lookupConstant("Task/GetLivenessAward");
				if(openLevel>0 && GlobalServices.configLoader.activeState.getValue("Lv")<openLevel)
				{
					String notice="活跃度任务需要"+String.valueOf(openLevel)+"级开放";
					GlobalServices.sceneManager.showMessage(notice, false, 2000);
					return 0;
				}
				hideOtherPages(index);
				initLivenessPage();
			}
			else if(index==1)
			{
				int openLevel=FeatureGate.lookupValue("WorldBoss");
				if(openLevel>0 && GlobalServices.configLoader.activeState.getValue("Lv")<openLevel)
				{
					String notice="世界BOSS需要"+String.valueOf(openLevel)+"级开放";
					GlobalServices.sceneManager.showMessage(notice, false, 2000);
					return 0;
				}
				hideOtherPages(index);
				initWorldBossPage();
			}
			else if(index==2)
			{
				int openLevel=FeatureGate.lookupConstant("Instance/EventBattle?lv=101");
				int openLevel2=FeatureGate.lookupConstant("Instance/EventBattle?lv=102");
				int openLevel3=FeatureGate.lookupConstant("Instance/EventBattle?lv=103");
				if(openLevel>0 && openLevel2>0 && openLevel3>0
				   && GlobalServices.configLoader.activeState.getValue("Lv")<openLevel && GlobalServices.configLoader.activeState.getValue("Lv")<openLevel2
				   && GlobalServices.configLoader.activeState.getValue("Lv")<openLevel3)
				{
					String notice="活动副本需要"+String.valueOf(openLevel)+"级开放";
					GlobalServices.sceneManager.showMessage(notice, false, 2000);
					return 0;
				}
				hideOtherPages(index);
				initEventBattlePage();
			}
			else if(index==3)
			{
				hideOtherPages(index);
				initDragonBoxPage();
			}
			else if(index==4)
			{
				hideOtherPages(index);
				initApRecoveryPage();
			}
			// 切换标签选中状态
			for(int i=0;i<5;++i)
			{
				if(index==i)
				{
					this.pageSelectImgs[i].stopAllTweens();
					this.pageNoSelectImgs[i].unload();
				}
				else
				{
					this.pageSelectImgs[i].unload();
					this.pageNoSelectImgs[i].stopAllTweens();
				}
			}
			this.selectedPage=index;
		}
		
		return 0;
	}

	// 点击事件响应
	@Override
	public final int onAfterShow(DisplayObject sender)
	{
		String[] strs=Util.split(sender.tagName, "_");
		String command=strs[0];
		
		if(command.compareTo("10000")==0) // 切换页面
		{
			switchPage(Util.parseIntSafe(strs[1].trim()));
		}
		else if(command.compareTo("10002")==0)	// 功能开放
		{
			FeatureGate.openFeature(strs[1], this);
		}
		else if(command.compareTo("10001")==0)	// 领取活跃度奖励
		{
			// strs[1] is the award number, 1 to 5. The claim is sent only when current Liveness
			// reaches that award's count; otherwise a message says the box cannot be claimed yet.
			NamedValue v0=GlobalServices.configLoader.equipmentTable.get(Util.parseIntSafe(strs[1].trim()));
			if(GlobalServices.configLoader.activeState.getValue("Liveness")>=v0.count)
			{
				// 发送领取
				GameScene.applyScreenFade(true, true, 0.5f);
				GameApi net=GlobalServices.gameApi;
				int index=Util.parseIntSafe(strs[1].trim());
				LivenessAwardRequest request=new LivenessAwardRequest();
				net.schedulePacket(request);
				request.index=index;
				GlobalServices.gameApi.lastError="";
				request.sendRequest(GlobalServices.configLoader.serverUrl, "Task/GetLivenessAward",
						"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token+"&idx="
						+String.valueOf(request.index), 1);
			}
			else
			{
				GlobalServices.sceneManager.showMessage("该宝箱还不能领取", false, 2000);
			}
		}
		else if(command.compareTo("10003")==0)		// 点击遮罩关闭弹出层
		{
			hideRestraintLayers();
		}
		else if(command.compareTo("10004")==0)		// 点击鼓舞图片
		{
			showEncourageLayers();
		}
		else if(command.compareTo("10005")==0)		// 选择银币鼓舞
		{
			setCoinGoldSelect(0);
			// A hearten needs the boss open and a non-zero hearten counter. The coin balance and
			// then the coin limit are checked before HeartenByCoin is sent.
			if(bossOpen && (heartenCountA!=0 || heartenCountB!=0))
			{
				if(GlobalServices.configLoader.activeState.getValue("Coin")<GlobalServices.configLoader.battleState.heartenCoinPrice)
				{
					GlobalServices.sceneManager.showMessage("银币不足", false, 2000);
				}
				else if(heartenCoinCount>=GlobalServices.configLoader.battleState.heartenCoinTopLimit)
				{
					GlobalServices.sceneManager.showMessage("银币鼓舞已达上限", false, 2000);
				}
				else
				{
					GameScene.applyScreenFade(true, true, 0.5f);
					GameApi net=GlobalServices.gameApi;
					WorldBossHeartenByCoinAction request=new WorldBossHeartenByCoinAction();
					net.schedulePacket(request);
					GlobalServices.gameApi.lastError="";
					request.sendRequest(GlobalServices.configLoader.serverUrl, "WorldBoss/HeartenByCoin",
							"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token, 0);
				}
			}
			else
			{
				GlobalServices.sceneManager.showMessage("世界BOSS未开启", false, 2000);
			}
		}
		else if(command.compareTo("10006")==0)		// 选择水晶鼓舞
		{
			setCoinGoldSelect(1);
			// Same gate as the coin branch, but a short Gold balance opens the no-gold layer
			// instead of showing a message.
			if(bossOpen && (heartenCountA!=0 || heartenCountB!=0))
			{
				if(GlobalServices.configLoader.activeState.getValue("Gold")<GlobalServices.configLoader.battleState.heartenGoldPrice)
				{
					GlobalServices.sceneManager.overlay.showNoGoldLayer();
				}
				else if(heartenCoinCount>=GlobalServices.configLoader.battleState.heartenGoldTopLimit)
				{
					GlobalServices.sceneManager.showMessage("水晶鼓舞已达上限", false, 2000);
				}
				else
				{
					GameScene.applyScreenFade(true, true, 0.5f);
					GameApi net=GlobalServices.gameApi;
					WorldBossHeartenByGoldAction request=new WorldBossHeartenByGoldAction();
					net.schedulePacket(request);
					GlobalServices.gameApi.lastError="";
					request.sendRequest(GlobalServices.configLoader.serverUrl, "WorldBoss/HeartenByGold",
							"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token, 0);
				}
			}
			else
			{
				GlobalServices.sceneManager.showMessage("世界BOSS未开启", false, 2000);
			}
		}
		else if(command.compareTo("10007")==0)		// 显示克制英雄
		{
			showLayerByTab(0);
		}
		else if(command.compareTo("10008")==0)		// 显示克制宝物
		{
			showLayerByTab(1);
		}
		else if(command.compareTo("10009")==0)		// 立即复活
		{
			// With WorldBoss_ReliveMessage_Disable at 0 the confirmation opens. Otherwise the
			// cooldown is cleared at once if Gold covers clearCdPrice, or the no-gold layer opens.
			if(GlobalServices.configLoader.activeState.getValue("WorldBoss_ReliveMessage_Disable")==0)
			{
				showReliveConfirm();
			}
			else
			{
				if(GlobalServices.configLoader.activeState.getValue("Gold")>=GlobalServices.configLoader.battleState.clearCdPrice)
				{
					GameScene.applyScreenFade(true, true, 0.5f);
					GlobalServices.gameApi.clearWorldBossCd();
				}
				else
				{
					GlobalServices.sceneManager.overlay.showNoGoldLayer();
				}
			}
		}
		else if(command.compareTo("10010")==0)		// 前往挑战
		{
			// The change-lineup overlay appears only while WorldBoss_Change_Disable is 0 and
			// isRestraintAvailable is true. In every other case the fight starts directly with
			// bossArgA and bossArgB.
			if(GlobalServices.configLoader.activeState.getValue("WorldBoss_Change_Disable")==0 && isRestraintAvailable())
			{
				if(this.gotoLayer!=null)
				{
					this.gotoLayer.stopAllTweens();
				}
				if(this.bossMaskLayer!=null)
				{
					this.bossMaskLayer.stopAllTweens();
				}
			}
			else
			{
				GameScene.applyScreenFade(true, true, 0.5f);
				GlobalServices.gameApi.battleWorldBoss(bossArgA, bossArgB);
			}
		}
		else if(command.compareTo("10011")==0)		// 切换不再提示选择
		{
			// The checkbox state is stored as 1 or 0 in WorldBoss_Change_Disable, the flag the
			// 10010 handler reads.
			if(((ImageButton)Util.castTo(ImageButton.class,sender)).toggled)
			{
				GlobalServices.configLoader.activeState.putValue("WorldBoss_Change_Disable", 1);
			}
			else
			{
				GlobalServices.configLoader.activeState.putValue("WorldBoss_Change_Disable", 0);
			}
		}
		else if(command.compareTo("10012")==0)		// 换英雄
		{
			FeatureGate.openFeature("Hero", this);
		}
		else if(command.compareTo("10013")==0)		// 换宝物
		{
			FeatureGate.openFeature("Bag", this);
		}
		else if(command.compareTo("10014")==0)		// 开始挑战
		{
			hideRestraintLayers();
			GameScene.applyScreenFade(true, true, 0.5f);
			GlobalServices.gameApi.battleWorldBoss(bossArgA, bossArgB);
		}
		else if(command.compareTo("10018")==0)		// 转到邮件
		{
			FeatureGate.openFeature("Mail", this);
		}
		else if(command.compareTo("10019")==0)		// 预览下一阶段克制宝物
		{
			showLayerByTab(3);
		}
		else if(command.compareTo("10020")==0)		// 预览下一阶段克制英雄
		{
			showLayerByTab(2);
		}
		else if(command.compareTo("10023")==0)		// 活动副本难度选择
		{
			// A difficulty tag 10023_instance_flag_slot starts instance plus slot*100, so
			// 10023_105_1_2 starts 305. startEventBattle gets false here, while the 10027 path
			// passes true.
			int instanceId=Util.parseIntSafe(strs[1].trim())+Util.parseIntSafe(strs[3].trim())*100;
			GameScene.applyScreenFade(true, true, 0.5f);
			GlobalServices.gameApi.startEventBattle(instanceId, false);
		}
		else if(command.compareTo("10021")==0)		// 活动副本挑战
		{
			// For 10021, strs[1] is the v7.y value written by refreshEventInstances and strs[2] is
			// the slot. The slot becomes showEventSelect's freeFlag: slot 1 gets the hero title
			// and slot 2 the treasure title. The level gate uses the same key format as
			// switchPage.
			int openLevel=FeatureGate.lookupConstant("Instance/EventBattle?lv="+strs[1]);
			if(openLevel>0 && GlobalServices.configLoader.activeState.getValue("Lv")<openLevel)
			{
				String notice="该活动副本需要"+String.valueOf(openLevel)+"级开放";
				GlobalServices.sceneManager.showMessage(notice, false, 2000);
				return 0;
			}
			IntVector3 v0=GlobalServices.configLoader.cardList.get(Util.parseIntSafe(strs[1].trim()));
			MailRecord record=GlobalServices.configLoader.battleState2.styleInfo.get(v0.y);
			int count=sumChallengeCount(v0.y);
			int index=Util.parseIntSafe(strs[2].trim());
			if(record.kind-count>0)
			{
				// 显示难度选择
				showEventSelect(Util.parseIntSafe(strs[1].trim()), Util.parseIntSafe(strs[2].trim()), record.kind-count);
			}
			else
			{
				GlobalServices.sceneManager.showMessage("今日挑战次数不足", false, 2000);
			}
		}
		else if(command.compareTo("10022")==0) // 选择难度关闭
		{
			actCopyMaskLayer.unload();
			selectLvLayer.unload();
		}
		else if(command.compareTo("10027")==0) // 直接开始挑战
		{
			int openLevel=FeatureGate.lookupConstant("Instance/EventBattle?lv="+strs[1]);
			if(openLevel>0 && GlobalServices.configLoader.activeState.getValue("Lv")<openLevel)
			{
				String notice="该活动副本需要"+String.valueOf(openLevel)+"级开放";
				GlobalServices.sceneManager.showMessage(notice, false, 2000);
				return 0;
			}
			IntVector3 v0=GlobalServices.configLoader.cardList.get(Util.parseIntSafe(strs[1].trim()));
			MailRecord record=GlobalServices.configLoader.battleState2.styleInfo.get(v0.y);
			int count=sumChallengeCount(v0.y);
			// refreshEventInstances writes the 10027 tag only for slot 0, so strs[2] is 0 and
			// useBossKey is true on this path.
			boolean useBossKey=(Util.parseIntSafe(strs[2].trim())==0);
			if(record.kind-count>0)
			{
				GameScene.applyScreenFade(true, true, 0.5f);
				GlobalServices.gameApi.startEventBattle(Util.parseIntSafe(strs[1].trim()), useBossKey);
			}
			else
			{
				GlobalServices.sceneManager.showMessage("今日挑战次数不足", false, 2000);
			}
		}
		else if(command.compareTo("10028")==0) // 开启宝箱
		{
			GameScene.applyScreenFade(true, true, 0.5f);
			GameApi net=GlobalServices.gameApi;
			int chestId=Util.parseIntSafe(strs[1].trim());
			OpenChestFacilityAction request=new OpenChestFacilityAction();
			net.schedulePacket(request);
			request.chestId=chestId;
			GlobalServices.gameApi.lastError="";
			request.sendRequest(GlobalServices.configLoader.serverUrl, "Facility/OpenChest",
					"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token+"&Id="
					+String.valueOf(request.chestId), 1);
		}
		else if(command.compareTo("10029")==0)	// 点击加号
		{
			// Plus-button tag 10029_itemId_price. target is the count chestCounts holds for the
			// item. need is the buy limit of the matching box or key slot (boxBuyNums or
			// keyBuyNums) minus target, so a limit of 5 with 2 counted gives 3. An item that
			// matches no slot keeps the default of 99. A positive need stores buyId and opens the
			// purchase dialog; otherwise the limit message appears.
			int target=GlobalServices.configLoader.chestCounts.count(Util.parseIntSafe(strs[1].trim()));
			int need=99;
			for(int i=0;i<3;++i)
			{
				if(GlobalServices.configLoader.battleSession.boxItemIds[i]==Util.parseIntSafe(strs[1].trim()))
				{
					need=GlobalServices.configLoader.battleSession.boxBuyNums[i]-target;
					break;
				}
				if(GlobalServices.configLoader.battleSession.keyItemIds[i]==Util.parseIntSafe(strs[1].trim()))
				{
					need=GlobalServices.configLoader.battleSession.keyBuyNums[i]-target;
					break;
				}
			}
			if(need>0)
			{
				buyId=Util.parseIntSafe(strs[1].trim());
				// Dialog parameters in order: item id, 4, 1, 2, the price from the tag, and need
				// as the largest count allowed.
				StringList params=new StringList();
				params.add(String.valueOf(Util.parseIntSafe(strs[1].trim())));
				params.add("4");
				params.add("1");
				params.add("2");
				params.add(String.valueOf(Util.parseIntSafe(strs[2].trim())));
				params.add(String.valueOf(need));
				// The dialog also reads the unit count and the currency amount (currency type 9 only).
				params.add("1");
				params.add("0");

				InstanceHolder.getInstance().open(this, "goumaikuang_1.json", 4, true, params);
				return 0;
			}
			GlobalServices.sceneManager.showMessage("今日可购买数量不足", false, 2000);
			return 0;
		}
		else if(command.compareTo("10030")==0)	// 点击领取体力
		{
			// 发送领取
			GameScene.applyScreenFade(true, true, 0.5f);
			GameApi net=GlobalServices.gameApi;
			ApRecoveryFacilityAction request=new ApRecoveryFacilityAction();
			net.schedulePacket(request);
			// The current hour from errorCount goes on the request object; the query string
			// carries only seq, channel id and token.
			request.hour=GlobalServices.gameApi.errorCount;
			GlobalServices.gameApi.lastError="";
			request.sendRequest(GlobalServices.configLoader.serverUrl, "Facility/ApRecovery",
					"seq="+String.valueOf(request.seq)+"&cId="+String.valueOf(GlobalServices.gameApi.channelId)+"&tk="+GlobalServices.gameApi.token, 0);
		}
		else if(command.compareTo("10015")==0) // 切换复活不再提示
		{
			if(((ImageButton)Util.castTo(ImageButton.class,sender)).toggled)
			{
				GlobalServices.configLoader.activeState.putValue("WorldBoss_ReliveMessage_Disable", 1);
			}
			else
			{
				GlobalServices.configLoader.activeState.putValue("WorldBoss_ReliveMessage_Disable", 0);
			}
		}
		else if(command.compareTo("10016")==0)	// 确定复活
		{
			// The overlays close first, whatever the balance. Then either the cooldown is cleared
			// or the no-gold layer opens.
			hideRestraintLayers();
			if(GlobalServices.configLoader.activeState.getValue("Gold")>=GlobalServices.configLoader.battleState.clearCdPrice)
			{
				GameScene.applyScreenFade(true, true, 0.5f);
				GlobalServices.gameApi.clearWorldBossCd();
			}
			else
			{
				GlobalServices.sceneManager.overlay.showNoGoldLayer();
			}
		}
		else if(command.compareTo("10017")==0)	// 取消复活
		{
			hideRestraintLayers();
		}
		
		return 0;
	}

	// 显示世界BOSS结算信息
	public final int showBossResult()
	{
		String info=GlobalServices.configLoader.activeState.getString("WorldBossDeadInfo");
		if(info.compareTo("")!=0)
		{
			if(resultsLayer!=null)
			{
				resultsLayer.stopAllTweens();
			}
			if(bossMaskLayer!=null)
			{
				bossMaskLayer.stopAllTweens();
			}

			String[] strs=Util.split(info, ",");
			if(strs[0].compareTo("0")==0)
			{
				this.killInfoLabel.setText("未击杀");
			}
			else
			{
				this.killInfoLabel.setText("已击杀");
			}
			this.damageRankLabel.setText(strs[1]);
			this.damageTotalLabel.setText(strs[2]);
			GlobalServices.configLoader.activeState.putString("WorldBossDeadInfo","");
		}
		return 0;
	}

	@Override
	public final int onClosed()
	{
		clearAnimNodes();
		this.animNodes=null;
		
		if(apAnim!=null)
		{
			apAnim.release();
			apAnim=null;
		}
		
		if(aprecoveryBg!=null)
		{
			aprecoveryBg.release();
			aprecoveryBg=null;
		}
		
		for(int i=0;i<3;++i)
		{
			if(dboxAnims[i]!=null)
			{
				dboxAnims[i].release();
				dboxAnims[i]=null;
			}
		}
		if(dragonBoxBg!=null)
		{
			dragonBoxBg.release();
			dragonBoxBg=null;
		}
		if(actCopyBg!=null)
		{
			actCopyBg.release();
			actCopyBg=null;
		}
		if(bossBgImg!=null)
		{
			bossBgImg.release();
			bossBgImg=null;
		}
		if(bossMaskAnim!=null)
		{
			bossMaskAnim.release();
			bossMaskAnim=null;
		}
		if(eventAnim!=null)
		{
			eventAnim.release();
			eventAnim=null;
		}
		if(spareLayer!=null)
		{
			spareLayer.release();
			spareLayer=null;
		}
		if(animList!=null)
		{
			animList.release();
			animList=null;
		}
		
		for(int i=0;i<5;++i)
		{
			if(pageLayers[i]!=null)
			{
				pageLayers[i].release();
			}
		}
		return 0;
	}

	// 清潔動畫
	public final int clearAnimNodes()
	{
		if(animNodes!=null)
		{
			TreeEntryIterator it=animNodes.values().iterator();
			while(it.hasNext())
			{
				it.next().release();
			}
			animNodes.root=null;
		}
		
		return 0;
	}
	
	@Override
	public final int onPrepare(DisplayObject sender)
	{
		String[] strs=Util.split(sender.tagName, "_");
		if(strs[0].compareTo("10023")==0)
		{
			this.selectLvTexts[Util.parseIntSafe(strs[3].trim())].setScale(0.8f, 0.8f);
			for(int i=0;i<3;++i)
			{
				if(i==Util.parseIntSafe(strs[3].trim()))
				{
					selectLvSelects[i].stopAllTweens();
				}
				else
				{
					selectLvSelects[i].unload();
				}
			}
		}
		
		return 0;
	}

	@Override
	public final int onInit2()
	{
		String resources="huoyuedu_1.json,";
		resources+="goumaikuang_1.json,";
		resources+="cocos_img/worldboss_bgimg.jpg,";
		resources+="cocos_img/actcopy_bg.jpg,";
		resources+="cocos_img/aprecoverybg.jpg,";
		resources+="cocos_img/dragonbox_bg.jpg,";
		resources+="scene_ani/lingqu.json,";
		resources+="scene_ani/huifu_tl.json";
		NodeFactory.newNode(this, "activity_form", resources);
		return 0;
	}
	
	@Override
	public final int onPreUpdate2()
	{
		// 检查体力领取状态
		if(this.pageLayers[4]!=null && Clock.elapsedMillis()-lastApCheckMs>=500)
		{
			lastApCheckMs=Clock.elapsedMillis();
			
			// At hour 0, when dayCount differs from LastGetApHourByDay, the day is recorded and
			// the claimed-hours list is emptied, so claims from the previous day stop counting.
			if(GlobalServices.gameApi.errorCount==0 && GlobalServices.configLoader.activeState.getValue("LastGetApHourByDay")!=GlobalServices.gameApi.dayCount)
			{
				GlobalServices.configLoader.activeState.setInt("LastGetApHourByDay",GlobalServices.gameApi.dayCount);
				GlobalServices.configLoader.activeState.putString("GetApHourByDay", "");
			}
			
			// GetApHourByDay is a comma list of claimed hours, and latestTime keeps only its last
			// entry.
			String[] strs=Util.split(GlobalServices.configLoader.activeState.getString("GetApHourByDay"),",");
			int latestTime=0;
			for(int i=0;i<Util.arrayLength(strs);i++)
			{
				latestTime=Util.parseIntSafe(strs[i].trim());
			}
			
			// If the hour is inside a window and the last claim lies outside it, state 1 moves to
			// 2 for the first window or 3 for the second. With the first window 11 to 13, hour 12
			// and a last claim at 8, the state becomes 2. Outside both windows, any state other
			// than 1 returns to 1.
			if(GlobalServices.gameApi.errorCount>=GlobalServices.configLoader.config.glyphIndices[0]&&GlobalServices.gameApi.errorCount<=GlobalServices.configLoader.config.glyphOffsets[0])
			{
				if(((latestTime<GlobalServices.configLoader.config.glyphIndices[0]) || (latestTime>GlobalServices.configLoader.config.glyphOffsets[0]))
				   && apState==1)
				{
					setApState(2);
				}
			}
			else if(GlobalServices.gameApi.errorCount>=GlobalServices.configLoader.config.glyphIndices[1]&&GlobalServices.gameApi.errorCount<=GlobalServices.configLoader.config.glyphOffsets[1])
			{
				if(((latestTime<GlobalServices.configLoader.config.glyphIndices[1]) || (latestTime>GlobalServices.configLoader.config.glyphOffsets[1]))
				   && apState==1)
				{
					setApState(3);
				}
			}
			else if(apState!=1)
			{
				setApState(1);
			}
		}
		// 检查世界BOSS复活CD
		if(this.reliveCountdownLabel!=null && Clock.elapsedMillis()-lastCdCheckMs>=500 && GlobalServices.configLoader.activeState.getValue("WorldBossCD")>0)
		{
			// Remaining cooldown in seconds is the stored WorldBossCD minus whole seconds since it
			// was stamped: 60 stored with 15500 ms elapsed gives 45. Once it goes negative the
			// stored value is zeroed, which stops this branch, and refreshReliveState picks the
			// next layer.
			int cd=GlobalServices.configLoader.activeState.getValue("WorldBossCD")-(Clock.elapsedMillis()-GlobalServices.configLoader.activeState.getTimestamp("WorldBossCD"))/1000;
			if(cd>=0)
			{
				this.reliveCountdownLabel.setText(FormatUtils.formatDuration(cd));
			}
			else
			{
				GlobalServices.configLoader.activeState.putValue("WorldBossCD", 0);
				refreshReliveState();
			}
			lastCdCheckMs=Clock.elapsedMillis();
		}
		// 检查世界boss时间
		if(this.countdownLabel!=null && Clock.elapsedMillis()-lastTimerCheckMs>=500)
		{
			int cd;
			// 当前时间换算成秒数
			int nowsec=GlobalServices.gameApi.errorCount*3600+GlobalServices.gameApi.timeoutCount*60+GlobalServices.gameApi.reconnectCount;
			String nowsecstr="nowsec="+String.valueOf(nowsec);
			
			// When openTime is before closeTime, the window lies within one day. Inside it the
			// label counts down to close. Before it, the label counts to open, and after it to the
			// next day's open (openTime+86400-nowsec). With open 72000, close 75600 and now 80000
			// that is 78400. Equal open and close times match neither branch, so the label and
			// bossOpen stay unchanged.
			if(GlobalServices.configLoader.battleState.openTime<GlobalServices.configLoader.battleState.closeTime)
			{
				if(nowsec>=GlobalServices.configLoader.battleState.openTime && nowsec<=GlobalServices.configLoader.battleState.closeTime)
				{
					cd=GlobalServices.configLoader.battleState.closeTime-nowsec;
					this.countdownLabel.setText(FormatUtils.formatDuration(cd));
					this.bossOpen=true;
				}
				else if(nowsec<GlobalServices.configLoader.battleState.openTime)
				{
					cd=GlobalServices.configLoader.battleState.openTime-nowsec;
					this.countdownLabel.setText(FormatUtils.formatDuration(cd));
					this.bossOpen=false;
				}
				else if(nowsec>GlobalServices.configLoader.battleState.closeTime)
				{
					cd=GlobalServices.configLoader.battleState.openTime+86400-nowsec;
					this.countdownLabel.setText(FormatUtils.formatDuration(cd));
					this.bossOpen=false;
				}
			}
			else if(GlobalServices.configLoader.battleState.openTime>GlobalServices.configLoader.battleState.closeTime)
			{
				// 开放时间跨越零点
				if(nowsec>=GlobalServices.configLoader.battleState.closeTime && nowsec<=GlobalServices.configLoader.battleState.openTime)
				{
					// Between closeTime and openTime the boss is closed and the label counts to
					// openTime. Before closeTime or after openTime the boss is open and the label
					// counts to closeTime, adding 86400 in the later case. With open 79200 and
					// close 3600, now 40000 counts 39200 to open and now 80000 counts 10000 to
					// close.
					cd=GlobalServices.configLoader.battleState.openTime-nowsec;
					this.countdownLabel.setText(FormatUtils.formatDuration(cd));
					this.bossOpen=false;
				}
				else if(nowsec<GlobalServices.configLoader.battleState.closeTime)
				{
					cd=GlobalServices.configLoader.battleState.closeTime-nowsec;
					this.countdownLabel.setText(FormatUtils.formatDuration(cd));
					this.bossOpen=true;
				}
				else if(nowsec>GlobalServices.configLoader.battleState.openTime)
				{
					cd=GlobalServices.configLoader.battleState.closeTime+86400-nowsec;
					this.countdownLabel.setText(FormatUtils.formatDuration(cd));
					this.bossOpen=true;
				}
			}

			// A start image still on with the end image off means the boss has just opened, so the
			// page is initialised again, which re-sends the boss state request. Swapping the
			// images right after keeps that from repeating on the next check.
			if(this.selectedPage==1 && this.bossStartTime!=null && this.bossEndTime!=null)
			{
				if(bossOpen)
				{
					if(this.bossStartTime.isLoadedAndVisible() && !this.bossEndTime.isLoadedAndVisible())
					{
						initWorldBossPage();
					}
					this.bossStartTime.unload();
					this.bossEndTime.stopAllTweens();
				}
				else
				{
					this.bossStartTime.stopAllTweens();
					this.bossEndTime.unload();
				}
			}
			lastTimerCheckMs=Clock.elapsedMillis();
		}
		// 根据滚动位置显示上下遮罩
		if(this.selectedPage==0 && this.pageLayers[0]!=null)
		{
			// The top mask is on while scrollY is below 0, and the bottom mask while scrollY is
			// above height minus contentHeight. For a 400-high list with 1000 of content the
			// bottom threshold is -600, so scrollY -300 turns on both masks.
			if(this.itemList.scrollY<0.0f)
			{
				this.maskTop.stopAllTweens();
			}
			else
			{
				this.maskTop.unload();
			}
			if(this.itemList.scrollY>this.itemList.height-this.itemList.contentHeight)
			{
				this.maskBottom.stopAllTweens();
			}
			else
			{
				this.maskBottom.unload();
			}
		}
		
		return 0;
	}

	// 刷新复活CD显示
	public final int refreshReliveState()
	{
		this.killLayer.unload();
		this.reliveLayer.unload();
		this.gotoKillLayer.unload();
		if(heartenCountA==0 && heartenCountB==0)
		{
			this.killLayer.stopAllTweens();
			showBossResult();
		}
		else if(GlobalServices.configLoader.activeState.getValue("WorldBossCD")*1000>Clock.elapsedMillis()-GlobalServices.configLoader.activeState.getTimestamp("WorldBossCD"))
		{
			this.reliveLayer.stopAllTweens();
		}
		else if(bossOpen)
		{
			this.gotoKillLayer.stopAllTweens();
		}
		return 0;
	}
	
}
