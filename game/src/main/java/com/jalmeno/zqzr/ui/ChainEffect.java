/*
 * Plays one stage of a chained skill effect from an attacker toward one target or a list of
 * targets, then spawns the effect for the next stage. start handles a single target and drops its
 * target list, while startWithTargets keeps the list and also reads placement and fan-out modes.
 * Both pick the stage's settings from the EffectConfig, load the animation, then place it or tween
 * it between the attacker's and the target's bones. The stored stage is one more than the stage
 * passed in, so each successor reads the next slot of settings, and the third slot chains no
 * further. Successors are spawned by onNamedEvent when the animation finishes or a named event
 * matches nextFile, and by onEventCode when event code 6002 arrives.
 */
package com.jalmeno.zqzr.ui;

/**
 *  链锁特效
 */
final class ChainEffect extends AnimationSprite{

    BattleScene battle=null;
    DisplayObject sprite=null;
    /**
     * Used as a tween duration factor rather than a scale: with 100 and battle.speed 1.5 the
     * flight takes 150.
     */
    int scalePercent=100;
    EffectConfig skillData=null;

    /**
     * Holds the stage argument plus one; successors receive it so they advance a slot, and
     * onNamedEvent compares stage*2 with hitIndex.
     */
    int stage=0;
    boolean facingRight=true;
    BattleUnit attacker=null;
    BattleUnit target=null;
    /**
     * start sets this to null, which onNamedEvent reads as single-target mode; a list from
     * startWithTargets is fanned out according to chainMode.
     */
    WcList targetList=new WcList();
    int effectType=0;
    String effectFile="";
    /**
     * Name of the named event that launches the next stage; empty means the next stage is launched
     * on ANIMATION_FINISH instead.
     */
    String nextFile="";
    /**
     * Model of the next slot; it is empty for the last slot, which ends the chain.
     */
    String nextEffectFile="";
    int offsetX5=0;
    int offsetY5=0;
    /**
     * Only startWithTargets sets a non-zero value; it chooses the fixed placement used by effect
     * type 4.
     */
    int fixType=0;
    /**
     * When 0, one single-target successor is made per listed unit; any other value makes one
     * successor that carries the whole list.
     */
    int chainMode=0;
    
    /**
     * Sets up and plays a single-target stage and returns 0. An argument of 1 reads the second
     * slot, 2 reads the third slot (which has no successor), and any other value reads the first
     * slot.
     */
    public final int start(
    		DisplayObject sprite, BattleScene battle, BattleUnit attacker, BattleUnit target
    		, EffectConfig skillData, int stage, int scalePercent, boolean facingRight){

        
    	this.battle=battle;
        this.sprite=sprite;
        this.scalePercent=scalePercent;
        this.skillData=skillData;

        // Storing one more than the argument makes the chain advance: argument 0 reads slot 1 and
        // stores 1, the successor reads slot 2 and stores 2, and the one after that reads slot 3
        // and stops.
        this.stage =stage+1;
        this.facingRight=facingRight;
        this.attacker=attacker;
        this.target=target;
        
        // 单个目标时不再使用目标列表
        NodeIterator4 it = targetList.iterator();
        while(it.hasNext()){
        	BattleUnit t = it.next();
            targetList.remove(t);
    	}
        targetList.clear();
        targetList=null;
        

        // These branches test the argument, not the incremented field.
        if(stage ==1){
            effectType = skillData.type2;
            effectFile = GlobalServices.configLoader.getModelById(skillData.name2);
            nextFile = skillData.conditions2;
            nextEffectFile = GlobalServices.configLoader.getModelById(skillData.name3);
            offsetX5 = skillData.offX2;
            offsetY5 = skillData.offY2;
        }
        else if(stage ==2){
            effectType = skillData.type3;
            effectFile = GlobalServices.configLoader.getModelById(skillData.name3);
            nextFile ="";
            nextEffectFile ="";
            offsetX5 = skillData.offX3;
            offsetY5 = skillData.offY3;
        }
        else{
            effectType = skillData.type1;
            effectFile = GlobalServices.configLoader.getModelById(skillData.name1);
            nextFile = skillData.conditions1;
            nextEffectFile = GlobalServices.configLoader.getModelById(skillData.name2);
            offsetX5 = skillData.offX1;
            offsetY5 = skillData.offY1;
        }
        
        // A single-target stage has no fixed placement mode and no fan-out.
        fixType =0;
        chainMode = 0;
        
        
        // hitIndex counts two hit points per stage. With argument 0, hitIndex 1 clears the
        // target's flags here at the start, and hitIndex 2 clears them at finish in onNamedEvent,
        // because this.stage*2 is 2 there.
        if(skillData.hitIndex>0){
        	if(skillData.hitIndex  == stage *2 +1){
        		target.clearEventFlags();
        	}
        }

        if(effectFile.compareTo("")==0){
            Util.fail( "effect_filename is empty1");
        }
        else if(effectType==0){
            Util.fail( "effect_type is error");
        }

        // Start and end points are the attacker's "gongjidian" bone and the target's "shoujidian"
        // bone, converted into sprite's coordinates; the convertX call with true supplies the Y
        // value.
        PanelNode pFromPoint =attacker.findBone("gongjidian");
        float fromX = pFromPoint.convertX (sprite, false);
        float fromY = pFromPoint.convertX (sprite, true);
        PanelNode pToPoint =target.findBone("shoujidian");
        float toX = pToPoint.convertX (sprite, false);
        float toY = pToPoint.convertX (sprite, true);
        
        // Loads the model into battle.skillAni and plays its "action" clip, the name onNamedEvent
        // checks for on finish.
        AnimationSprite fx = initFromObject(sprite, 0, 0, battle.skillAni, effectFile, "");
        fx.finishBoneIndex =0;
        play("action", false);
        setRotation(30);
        bringToFront();

        // For a left-facing attacker the flip and the negated X offset mirror the placement used
        // by types 4 and 6.
        if(!facingRight)
        {
            offsetX5 =-offsetX5;
            toggleFlipY();
        }
        Tween twmove;
        
        // Straight flight starts at the attacker point, faces 90 or -90 by horizontal direction,
        // and lasts scalePercent*battle.speed; in start this branch has no delay.
        if(effectType ==  1){// Effect_bone_type_LINE
            setX(fromX);
            setY(fromY);
            if(toX -fromX >0){
                setAngle(90);
            }
            else{
                setAngle(-90);
            }
            twmove = transPosition((int)toX, (int)toY, (int)(scalePercent*battle.speed), true);
            // 6002 is the code onEventCode reacts to, either starting the next stage or clearing
            // the target's flags.
            twmove.sourceId = 6002;
            twmove.begin().lastFrame =0;
            
        }
        else if(effectType ==  2){// Effect_bone_type_BEZIER
            setX(fromX);
            setY(fromY);
            if(toX -fromX >0){
                setAngle(90);
            }
            else{
                setAngle(-90);
            }
            // Control points sit a third and two thirds of the way along, offset by -ry in Y. From
            // (0,0) to (300,60): dx 100, dy 20, ry 37.5, giving (100,-17.5) and (200,2.5).
            float dx = (toX -x )/3;
            float dy = (toY -y )/3;
            float ry = MathUtil.abs(toX -x )/8;

            twmove = transBezier(x +dx, y +dy -ry,
                toX -dx, toY -dy -ry, toX, toY, (int)(scalePercent*battle.speed));
            
            // The movement is delayed by 100 units scaled by battle.speed.
            twmove = twmove.delay((int)(100*battle.speed), (int)(100*battle.speed));
            twmove.sourceId = 6002;
            twmove.begin().lastFrame =0;
            
        }
        else if(effectType ==  3){// 群攻 AOE
            Util.fail( "EFFECT_TYPE_AOE");
        }
        else if(effectType ==  4){// 固定位置
            
            // The effect stays at the target point plus the possibly mirrored offset, with no
            // movement tween.
            setX(offsetX5 +toX);
            setY(offsetY5 +toY);
        }
        else if(effectType ==  5){// 天降
            Util.fail( "EFFECT_TYPE_DROP");
        }
        else if(effectType ==  6){// 固定在攻击身上
            
            setX(offsetX5 +fromX);
            setY(offsetY5 +fromY);
        }
        else{
            Util.fail( "Select effect_type is error");
        }
        // Copies the attacker's animation speed before playback begins.
        playSpeed = attacker.playSpeed;
        startPlaying();
        
        return 0;
    }
    
    /**
     * Works like start, but keeps targetList, aims at its first unit, and reads fixType and
     * chainMode from the isAoe settings. Each slot's chainMode is the next slot's isAoe value, and
     * the last slot's is 0.
     */
    public final int startWithTargets(
    		DisplayObject sprite, BattleScene battle, BattleUnit attacker, WcList targetList
    		, EffectConfig skillData, int stage, int scalePercent, boolean facingRight){

        this.battle=battle;
        this.sprite=sprite;
        this.scalePercent=scalePercent;
        this.skillData=skillData;

        this.stage =stage+1;
        this.facingRight=facingRight;
        this.attacker=attacker;
        this.targetList=targetList;
        this.target=this.targetList.first();
        

        if(stage ==1){
            effectType = skillData.type2;
            effectFile = GlobalServices.configLoader.getModelById(skillData.name2);
            nextFile = skillData.conditions2;
            nextEffectFile = GlobalServices.configLoader.getModelById(skillData.name3);
            offsetX5 = skillData.offX2;
            offsetY5 = skillData.offY2;
            fixType = skillData.isAoe2;
            chainMode = skillData.isAoe3;
        }
        else if(stage ==2){
            effectType = skillData.type3;
            effectFile = GlobalServices.configLoader.getModelById(skillData.name3);
            nextFile ="";
            nextEffectFile ="";
            offsetX5 = skillData.offX3;
            offsetY5 = skillData.offY3;
            fixType = skillData.isAoe3;
            chainMode = 0 ;
        }
        else{
            effectType = skillData.type1;
            effectFile = GlobalServices.configLoader.getModelById(skillData.name1);
            nextFile = skillData.conditions1;
            nextEffectFile = GlobalServices.configLoader.getModelById(skillData.name2);
            offsetX5 = skillData.offX1;
            offsetY5 = skillData.offY1;
            fixType = skillData.isAoe1;
            chainMode = skillData.isAoe2;
        }
        
        if(skillData.hitIndex>0){
        	if(skillData.hitIndex  == stage *2 +1){
        		target.clearEventFlags();
        	}
        }

        if(effectFile.compareTo("")==0){
            Util.fail( "effect_filename is empty1");
        }
        else if(effectType==0){
            Util.fail( "effect_type is error");
        }

        PanelNode pFromPoint =attacker.findBone("gongjidian");
        float fromX = pFromPoint.convertX (sprite, false);
        float fromY = pFromPoint.convertX (sprite, true);
        PanelNode pToPoint =target.findBone("shoujidian");
        float toX = pToPoint.convertX (sprite, false);
        float toY = pToPoint.convertX (sprite, true);
        
        AnimationSprite fx = initFromObject(sprite, 0, 0, battle.skillAni, effectFile, "");
        fx.finishBoneIndex =0;
        play("action", false);
        setRotation(30);
        bringToFront();

        if(!facingRight)
        {
            offsetX5 =-offsetX5;
            toggleFlipY();
        }

        Tween twmove;
        if(effectType ==  1){// Effect_bone_type_LINE
            setX(fromX);
            setY(fromY);
            if(toX -fromX >0)
            {
                setAngle(90);
            }else{
                setAngle(-90);
            }
            // Unlike start, the straight flight here also waits 100*battle.speed before it moves.
            twmove = transPosition((int)toX, (int)toY, (int)(scalePercent*battle.speed), true);
            twmove = twmove.delay((int)(100*battle.speed), (int)(100*battle.speed));
            twmove.sourceId = 6002;
            twmove.begin().lastFrame =0;
            
        }
        else if(effectType ==  2){// Effect_bone_type_BEZIER
            
            setX(fromX);
            setY(fromY);
            if(toX -fromX >0)
            {
                setAngle(90);
            }
            else{
                setAngle(-90);
            }
            float dx = (toX -x )/3;
            float dy = (toY -y )/3;
            float ry = MathUtil.abs(toX -x )/8;

            twmove = transBezier(x +dx, y +dy -ry,
            		toX -dx, toY -dy -ry, toX, toY, (int)(scalePercent*battle.speed));

            twmove = twmove.delay((int)(100*battle.speed), (int)(100*battle.speed));
            twmove.sourceId = 6002;
            twmove.begin().lastFrame= 0;
        }
        else if(effectType ==  3){// 群攻 AOE
            Util.fail( "EFFECT_TYPE_AOE");
        }
        else if(effectType ==  4){// 固定位置
            
            // With fixType 1 the effect sits on the target, with 2 it keeps the target's X but
            // takes 47% of the sprite height, and with 3 it is placed by proportions of the sprite
            // size.
            if(fixType ==1 )// 居中
            {
                setX(offsetX5 +toX);
                setY(offsetY5 +toY);
            }
            else if(fixType ==2 )// 下方
            {
                setX(offsetX5 +toX);
                setY(offsetY5 +sprite.height*47.0F/100.0F);
            }
            else if(fixType ==3 )// 按场景尺寸的比例定位
            {
                // With a sprite of 800 by 480, the base point is (528, 316.8) facing right and
                // (272, 316.8) facing left, before the offsets are added.
                if(facingRight)
                {
                    setX(offsetX5 +sprite.width*66.0F/100.0F);
                    setY(offsetY5 +sprite.height*66.0F/100.0F);
                }
                else{
                    setX(offsetX5 +sprite.width*34.0F/100.0F);
                    setY(offsetY5 +sprite.height*66.0F/100.0F);
                }
            }
            else{
                Util.fail( "EFFECT_TYPE_FIX_TARGET");
            }
        }
        else if(effectType ==  5){// 天降
            Util.fail( "EFFECT_TYPE_DROP");
        }
        else if(effectType ==  6){// 固定在攻击身上
            
            setX(offsetX5 +fromX);
            setY(offsetY5 +fromY);
        }
        else// 默认情况。
        {
            Util.fail( "Select effect_type is error");
        }
        playSpeed = attacker.playSpeed;
        startPlaying();
        
        return 0;
    }
    

    /**
     * Begin events are ignored. A finish may clear hit flags and launch the next stage, and any
     * other event name plays its sound and, if it equals nextFile, launches the next stage.
     */
    @Override
    public final void onNamedEvent (final DisplayObject node, final String event){
    	if(event.compareTo("ANIMATION_LOOP_BEGIN") ==0){
			}
			else if(event.compareTo("ANIMATION_BEGIN") ==0){
			}
			else if(event.compareTo("ANIMATION_FINISH") ==0){
				if(currentActionName.compareTo("action") ==0)
				{
					// Clears flags on finish when the even hitIndex equals this.stage*2, except
					// while battle.actionState is 19 or 21.
					if(skillData.hitIndex>0 && stage *2 == skillData.hitIndex&& battle.actionState!=19 && battle.actionState!=21)
					{
						target.clearEventFlags();
					}
				}

				// An empty nextFile makes the finish the trigger, but only when a next model
				// exists.
				if(nextFile.compareTo("")==0){
					if(nextEffectFile.length()!=0){
						// Successors are added to parent and receive this.stage, so they read the
						// next slot. A list fans out by chainMode; a null list gives one successor
						// on the same target.
						if(targetList!=null){
							if(chainMode ==0){
								NodeIterator4 it = targetList.iterator();
					            while(it.hasNext()){
					            	BattleUnit t = it.next();
					            	ChainEffect c=new ChainEffect();
					            	c.prepare();
					                c.start(parent, battle, attacker, t, skillData, stage, scalePercent, facingRight);
					            }
					            
					        }
							else{
								ChainEffect c=new ChainEffect();
								c.prepare();
					            c.startWithTargets(parent, battle, attacker, targetList, skillData, stage, scalePercent, facingRight);
							}
						}
						else{
							ChainEffect c=new ChainEffect();
							c.prepare();
				            c.start(parent, battle, attacker, target, skillData, stage, scalePercent, facingRight); //target
						}
					}
				}
			}
			else{
				// Any other event name is also used as a sound key.
				BattleScene.playSoundByKey(event);
				
				if(nextFile.length()!=0){
					// The successor launches on the named event equal to nextFile, with the same
					// fan-out as on finish; a match with no next model is passed to Util.fail.
					if(nextFile.compareTo(event)==0){
						if(nextEffectFile.length()!=0){
							if(targetList!=null){
								if(chainMode ==0){
									// 构造下一波?
									NodeIterator4 it = targetList.iterator();
						            while(it.hasNext()){
						            	BattleUnit t = it.next();
						            	ChainEffect c=new ChainEffect();
						            	c.prepare();
						                c.start(parent, battle, attacker, t, skillData, stage, scalePercent, facingRight);
						            }
						            
						        }
								else{
									ChainEffect c=new ChainEffect();
									c.prepare();
						            c.startWithTargets(parent, battle, attacker, targetList, skillData, stage, scalePercent, facingRight);
								}
							}
							else{
								ChainEffect c=new ChainEffect();
								c.prepare();
					            c.start(parent, battle, attacker, target, skillData, stage, scalePercent, facingRight); //target
							}
						}
						else{
							Util.fail( "effect_next_filename is empty2");
						}
					}
				}
			}
    	
    }

    /**
     * For code 6002 with a next model, one single-target successor is started in sprite rather
     * than parent, and targetList is not used. For the last slot it clears the target's flags
     * instead, unless actionState is 19 or 21.
     */
    @Override
    public final void onEventCode (final DisplayObject node, final int evtCode){
    	
    	if(evtCode ==  6002){
            if(nextEffectFile.length()!=0)
            {
                ChainEffect c=new ChainEffect();
                c.prepare();
                c.start(sprite, battle, attacker, target, skillData, stage, scalePercent, facingRight); //target
            }
            else{
                
                if(battle.actionState!=19 && battle.actionState!=21)
                {
                    target.clearEventFlags();
                }
            }
        }
    }
    
    /**
     * Runs the inherited prepare and returns this so that calls can be chained.
     */
    public final ChainEffect updateTweens(){ super.prepare(); return this; }
}
