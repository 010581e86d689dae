/*
 * A battle character sprite that plays its actions, moves to and from its targets, shows damage
 * numbers, hp bars and buff effects, and reports finished actions back to the BattleScene. The
 * scene drives it through attack, assignTarget, dashTo and returnHome; their movement tweens carry
 * sourceId 5000, 6003 and 4000, the same codes onEventCode handles when a move ends. Animation
 * events arrive in onNamedEvent, where atk and skill events start chain effects or fire arrows.
 * Hits arrive through takeDamage, showHitResult and onHurt, which draw numbers and call
 * updateFrame; onPostUpdate then eases the hp bar toward hpPercent. clearEventFlags is the shared
 * hand-off: each call uses up one of battle's action or hit counts and moves battle.actionState on
 * once they run out.
 */
package com.jalmeno.zqzr.ui;

final class BattleUnit
  extends AnimationSprite
{
  /**
   * Per-unit hero data as used here: rank identifies the unit to the scene and in buff pairs,
   * prestige over gold gives the hp percentage, boss supplies name, type and the event tree, and
   * hearten is zeroed on death.
   */
  BattleParams state4;
  BattleScene battle;
  SpriteImage body;
  SpriteImage hpBgSprite;
  ProgressBar2 hpBar;
  TextLabel nameLabel;
  AnimatedNode angerBar;
  /**
   * Buff id mapped to its effect counter, kept in ascending key order; a value may be null when
   * the buff has nothing to draw (a state-tag buff or an empty skill name).
   */
  AscendingIntValueMap effects;
  boolean isEnemy;
  boolean isRanged;
  /**
   * Target hp percentage that onPostUpdate moves the bar toward; it stays at 1 until updateFrame
   * first sets it.
   */
  int hpPercent;
  AnimationSprite skillEffect;
  /**
   * Shared stagger counter: damage numbers use it for their delay, and addBuff and layoutEffects
   * use it as the row of stacking buff effects; layoutEffects and clearFinishedEffects reset it to
   * 0.
   */
  int hitIndex;
  /**
   * True while a Stone tag freezes the unit; idle passes its negation to play("stand", ...).
   */
  boolean stoned;
  boolean attackPending;
  /**
   * Units hit by the current attack; the first one decides the approach point and the distance
   * used for effect and arrow timing.
   */
  WcList targets;
  AttackInfo attackInfo;
  int attackType;
  /**
   * Spot saved before a melee approach so returnHome can walk back; both are zero when the unit
   * attacked in place.
   */
  float returnX;
  float returnY;
  /**
   * Rage change that showHitResult displays once and then resets to 0; this class only reads and
   * resets it.
   */
  int angerDelta;
  /**
   * Hit effects still waiting for impact; event 6001 plays mingzhong on the matching one and
   * removes it from the list.
   */
  AnimationSpriteList hitEffects;
  /**
   * Event data found for the last atk or skill event, or null when the hero's event tree has no
   * entry for it.
   */
  MotivationEvent skillData;
  HitStarList pendingTargets;
  
  BattleUnit()
  {
    state4 = new BattleParams();
    
    battle = null;
    body = null;
    hpBgSprite = null;
    hpBar = null;
    nameLabel = null;
    angerBar = null;
    effects = new AscendingIntValueMap();
    
    isEnemy = false;
    isRanged = false;
    hpPercent = 1;
    skillEffect = null;
    hitIndex = 0;
    
    stoned = false;
    attackPending = false;
    targets = new WcList();
    attackInfo = null;
    // Type 1 plays fight; only type 2 switches playAttackAnim to fx.
    attackType = 1;
    returnX = 0.0F;returnY = 0.0F;
    angerDelta = 0;
    
    hitEffects = new AnimationSpriteList();
    skillData = null;
    
    pendingTargets = new HitStarList();
  }
  
  /**
   * Removes the dark overlay drawn over lost hp; does nothing when there is none, so every caller
   * may run it unconditionally.
   */
  private int clearGauge()
  {
    if (angerBar != null)
    {
      angerBar.release();
      angerBar = null;
    }
    
    return 0;
  }
  
  /**
   * Re-anchors the hp background 20% of the parent's height above the unit and lines the bar and
   * name up on it, with battle.uiAlpha as opacity; e.g. a parent height of 720 puts it 144 px
   * above. hpBar and nameLabel read hpBgSprite, so all three must come from initHud together.
   */
  private int updateHpBars()
  {
    if (hpBgSprite != null)
    {
      hpBgSprite.setX(x);
      hpBgSprite.setY(y - parent.height * 0.2F);
      hpBgSprite.setOpacityFactor(battle.uiAlpha);
    }
    
    if (hpBar != null)
    {
      hpBar.setX(hpBgSprite.x);
      hpBar.setY(hpBgSprite.y);
      hpBar.setOpacityFactor(battle.uiAlpha);
    }
    
    if (nameLabel != null)
    {
      nameLabel.setX(hpBgSprite.x);
      nameLabel.setY(hpBgSprite.y - hpBgSprite.height / 2.0F);
      
      // A FightScene_Hide_Name setting of 0 keeps the name label; any other value unloads it.
      if (GlobalServices.configLoader.settings.getInt("FightScene_Hide_Name") == 0) {
        nameLabel.stopAllTweens();
      } else {
        nameLabel.unload();
      }
    }
    return 0;
  }
  

  /**
   * Puts every buff counter back beside the unit after it has moved, using its offsets from
   * buffEffectTree; non-looping ones (loop1 0) stack 20 px lower per row, so the third such buff
   * lands at offY1 + 40.
   */
  private int layoutEffects()
  {
    hitIndex = 0;
    
    CountedTextTreeCursor cursor = effects.newIterator();
    
    while (cursor.hasNext()) {
      AnimEventCounterNode t = cursor.next();
      UnitConfig ec = GlobalServices.configLoader.buffTree.get(t.key);
      
      if (ec.effectId > 0)
      {
        SkillConfig ed = GlobalServices.configLoader.buffEffectTree.get(ec.effectId);
        
        if (ed != null)
        {
          int pos_x = ed.offX1;
          int pos_y = ed.offY1;
          if (ed.loop1 == 0) {
            pos_y += hitIndex * 20;
            hitIndex += 1;
          }
          
          if (t.value != null)
          {
            t.value.setX(pos_x + x);
            t.value.setY(pos_y + y);
            
            t.value.stopAllTweens();
          }
        }
      }
    }
    
    return 0;
  }
  

  /**
   * Builds a floating number from sheet frames, with a sign glyph and one frame per digit centred
   * on the hit bone, plus an optional crit mark; it then scales the number in and lifts it. In
   * boss phase 6, damage to an ally is also subtracted from the shared boss total. Callers pass
   * the damage already negated, so a hit arrives as a negative value.
   */
  private int showDamage(int value, boolean critical, boolean missed, int delay)
  {
    int color_state = 0;
    
    // Colour choice: a heal or zero (value >= 0) is green, a negative value on an enemy red, on an
    // ally gold; missed maps to state 3.
    if (missed) {
      color_state = 3;
    } else if (value >= 0) {
      color_state = 0;
    } else if (isEnemy) {
      color_state = 1;
    } else {
      color_state = 2;
    }
    
    // The number is anchored at the shoujidian bone, converted into parent coordinates.
    PanelNode hit_point = findBone("shoujidian");
    
    // When missed is true nothing is drawn and the boss total is left untouched.
    if (!missed)
    {

      HolderScene holder = new HolderScene().init();
      String str_path = "";
      holder.onTouchAt(parent, (int)hit_point.convertX(parent, false), (int)hit_point.convertX(parent, true));
      

      if (color_state == 0) {
        str_path = "numbergreen";
      } else if (color_state == 1) {
        str_path = "numberred";
      } else if (color_state == 2) {
        str_path = "numbergold";
      } else {
        str_path = "numberyellow";
      }
      // holder.index is reused as the spacing between glyphs of the number sheet chosen above.
      holder.index = FormatUtils.lookup(battle.fightRes, str_path, 8);
      

      float total_width = 0.0F;
      

      // Only positive values get an explicit "+"; negatives already carry "-" from String.valueOf,
      // so -25 becomes the three glyphs -, 2, 5.
      String damage_str = String.valueOf(value);
      if (value > 0) {
        damage_str = "+" + damage_str;
      }
      float digit_count = damage_str.length();
      
      for (int i = 0; i < digit_count; i++)
      {
        // Frame 10 of the number sheet is the sign glyph
        int number_index = 0;
        if ((i == 0) && ((damage_str.charAt(i) == '-') || (damage_str.charAt(i) == '+'))) {
          number_index = 10;
        } else {
          number_index = damage_str.charAt(i) - '0';
        }
        

        SpriteImage number = new SpriteImage().updateTweens();
        number.createFromSheet(holder, 0, 0, battle.fightRes, str_path, number_index);
        
        if (digit_count > 0.0F) {
          // Glyphs are centred on 0: with 3 characters and a spacing of 20, i = 0, 1, 2 give x =
          // -30, -10, 10.
          total_width = holder.index * (i - digit_count / 2.0F);
        }
        
        number.setX(total_width);
        number.pivotMode = 9;
        holder.info.add(number);
      }
      

      if (critical) {
        SpriteImage crit_mark = new SpriteImage().updateTweens();
        // The crit mark sits at the left end of the row, half the character count in spacings left
        // of centre, e.g. -30 for 3 characters at spacing 20.
        crit_mark.createFromSheet(holder, (int)(-digit_count / 2.0F * holder.index), 0, battle.fightRes, "crit", 0);
        crit_mark.pivotMode = 5;
        holder.info.add(crit_mark);
      } else if (missed) {
        SpriteImage crit_mark = new SpriteImage().updateTweens();
        crit_mark.createFromSheet(holder, (int)(-digit_count / 2.0F * holder.index), 0, battle.fightRes, "crit", 0);
        crit_mark.pivotMode = 5;
        holder.info.add(crit_mark);
      }
      

      holder.setRotation(30.0F);
      holder.tagName = "damage_text";
      

      holder.setScale(0.5F, 0.5F);
      // The number grows from half size to full over 300 scaled by battle.speed while it rises 80
      // px after the given delay.
      holder.transScale(1.0F, 1.0F, (int)(300.0F * battle.speed));
      


      // The tween's secondTarget is this unit and the holder is tagged damage_text, which is the
      // tag onEventCode's event 1 branch checks before fading the glyphs.
      holder.transY((int)(holder.y - 80.0F), (int)(300.0F * battle.speed), true).delay(delay, delay).secondTarget = this;
      

      if ((GlobalServices.featureGate.pendingTips.phase == 6) && (!isEnemy)) {
        // bossCurLo and bossCurHi form one total in which each unit of Hi is worth 200000000 of
        // Lo; e.g. Lo 50 and a hit of -100 gives -50, so Hi drops by one and Lo becomes 199999950,
        // or Lo clamps to 0 when Hi is already 0.
        GlobalServices.featureGate.pendingTips.bossCurLo += value;
        
        if (GlobalServices.featureGate.pendingTips.bossCurLo < 0) {
          if (GlobalServices.featureGate.pendingTips.bossCurHi == 0) {
            GlobalServices.featureGate.pendingTips.bossCurLo = 0;
          } else {
            GlobalServices.featureGate.pendingTips.bossCurHi -= 1;
            GlobalServices.featureGate.pendingTips.bossCurLo += 200000000;
          }
        }
      }
    }
    return 0;
  }
  

  /**
   * Empties the target list; attack and assignTarget run it first so targets from an earlier swing
   * never carry over.
   */
  private int clearTargets()
  {
    NodeIterator4 iterator = targets.iterator();
    
    while (iterator.hasNext()) {
      BattleUnit t = iterator.next();
      targets.remove(t);
    }
    
    targets.clear();
    
    return 0;
  }
  

  private int playAttackAnim(int attack_type)
  {
    if (attack_type == 2) {
      play("fx", true);
    } else {
      play("fight", true);
    }
    return 0;
  }
  

  /**
   * Hit reaction to a damage value: a positive hit with skill_effect 1 plays hit unless the unit
   * is dying, and any other case reports to the scene at once. A red or gold number follows, or
   * nothing when skill_effect is not 1, delayed 150 per earlier hit; e.g. the third hit at speed 1
   * waits 300.
   */
  public final int takeDamage(int value, int skill_effect)
  {
    if ((value > 0) && (skill_effect == 1) && (currentActionName.compareTo("die") != 0))
    {

      // The interrupted hit reports here, and the newly started one reports from onNamedEvent when
      // it finishes.
      if (currentActionName.compareTo("hit") == 0)
      {

        pausePlaying();
        
        clearEventFlags();
      }
      
      play("hit", true);
    }
    else {
      clearEventFlags();
    }
    
    if (skill_effect == 1) {
      showDamage(-value, false, false, (int)(hitIndex * 150 * battle.speed));
    } else {
      showDamage(-value, false, true, (int)(hitIndex * 150 * battle.speed));
    }
    hitIndex += 1;
    
    // updateFrame(true) only sets the new hp target and shades the lost part; onPostUpdate then
    // drains the bar.
    updateFrame(true);
    
    return 0;
  }
  

  /**
   * Walks the unit to a point. The move tween carries sourceId 6003, which onEventCode answers by
   * idling the unit and counting it off battle.playerCount. The HUD and looped buff effects are
   * hidden for the walk.
   */
  public final int dashTo(int to_x, int to_y, int move_time)
  {
    play("move", false);
    
    transPosition(to_x, to_y, move_time, true).sourceId = 6003;
    
    clearHud();
    hideEffectCounters();
    startPlaying();
    
    return 0;
  }
  

  /**
   * Starts an in-place attack on a single unit, borrowing that unit's attackInfo and always using
   * type 1, the fight animation.
   */
  public final int assignTarget(BattleUnit target)
  {
    attackPending = false;
    

    clearTargets();
    

    targets.append(target);
    

    attackInfo = target.attackInfo;
    attackType = 1;
    playAttackAnim(attackType);
    
    return 0;
  }
  

  /**
   * Creates the hp background, hp bar and name label on hud_layer, all tilted by rotation 10. It
   * reads battle.fightRes, x, y and parent, so the unit must be placed and bound to its battle
   * first. It ends with updateFrame(false), so the bar starts at the current hp without draining.
   */
  public final int initHud(SpriteLayer hud_layer)
  {
    hpBgSprite = new SpriteImage().updateTweens();
    hpBgSprite.createFromSheet(hud_layer, 0, 0, battle.fightRes, "hpbg", 0);
    hpBgSprite.setX(x);
    hpBgSprite.setY(y - parent.height * 0.2F);
    hpBgSprite.setRotation(10.0F);
    hpBgSprite.pivotMode = 1;
    

    // Frame 0 of the hp sheet is used for enemies and frame 1 for allies.
    int hpdex = 0;
    if (isEnemy) {
      hpdex = 0;
    } else {
      hpdex = 1;
    }
    hpBar = new ProgressBar2().initialize();
    hpBar.createFromSheet(hud_layer, 0, 0, battle.fightRes, "hp", hpdex);
    
    hpBar.findChildByState(hpdex);
    
    hpBar.setX(hpBgSprite.x);
    hpBar.setY(hpBgSprite.y);
    hpBar.setRotation(10.0F);
    hpBar.pivotMode = 1;
    
    String ustr = GlobalServices.configLoader.localize(state4.boss.name);
    
    // These two hero names are replaced by player names. In phases 3, 4, 11, 13 and 12 with mode 1
    // the ally shows opponentName and the enemy the active player's Name; in phase 5 and 12 with
    // mode 2 it is the other way round. Any other phase shows Name on both sides.
    if ((state4.boss.name.compareTo("Hero_Name_500") == 0) || (state4.boss.name.compareTo("Hero_Name_501") == 0))
    {
      if ((GlobalServices.featureGate.pendingTips.phase == 3) || (GlobalServices.featureGate.pendingTips.phase == 4) || (GlobalServices.featureGate.pendingTips.phase == 11) || (GlobalServices.featureGate.pendingTips.phase == 13) || ((GlobalServices.featureGate.pendingTips.phase == 12) && (GlobalServices.featureGate.pendingTips.mode == 1)))
      {

        if (!isEnemy) {
          ustr = GlobalServices.featureGate.pendingTips.opponentName;
        } else {
          ustr = GlobalServices.configLoader.activeState.getString("Name");
        }
        
      }
      else if ((GlobalServices.featureGate.pendingTips.phase == 5) || ((GlobalServices.featureGate.pendingTips.phase == 12) && (GlobalServices.featureGate.pendingTips.mode == 2)))
      {

        if (isEnemy) {
          ustr = GlobalServices.featureGate.pendingTips.opponentName;
        } else {
          ustr = GlobalServices.configLoader.activeState.getString("Name");
        }
        
      } else {
        ustr = GlobalServices.configLoader.activeState.getString("Name");
      }
    }
    nameLabel = new TextLabel().updateTweens();
    nameLabel.init(hud_layer, (int)hpBar.x, (int)(hpBar.y - hpBgSprite.height / 2.0F), GlobalServices.sceneManager.overlayScene, ustr, -1, -1);
    
    nameLabel.setRotation(10.0F);
    nameLabel.setPivotMode(7);
    
    updateFrame(false);
    
    return 0;
  }
  

  /**
   * Lifts the stone freeze if any tag is Stone: clears stoned, resumes playback and resets the
   * colour to white; an empty list or one without Stone changes nothing.
   */
  public final int checkStoneState(StringList stone_states)
  {
    if (stone_states.size() > 0)
    {
      StringIterator iterator = stone_states.iterator();
      
      while (iterator.hasNext())
      {
        if (iterator.next().compareTo("Stone") == 0)
        {
          stoned = false;
          startPlaying();
          
          setColor(1.0F, 1.0F, 1.0F);
        }
      }
    }
    return 0;
  }
  

  /**
   * Starts an attack on the listed unit ids: it collects the targets, sets pose and animation,
   * then either attacks in place or runs to a point beside the targets. The run uses sourceId
   * 5000, which onEventCode answers by playing the attack on arrival. An id with no matching unit
   * goes to Util.fail instead of the list.
   */
  public final int attack(HitStarList def_targets, AttackInfo attack_info, int attack_type)
  {
    attackPending = false;
    

    clearTargets();
    
    IntIterator iterator = def_targets.iterator();
    
    while (iterator.hasNext())
    {
      int unit_id = iterator.next();
      BattleUnit def_unit = battle.getCharById(unit_id);
      
      if (def_unit == null)
      {
        Util.fail("def_target is Null");
      } else {
        targets.append(def_unit);
      }
    }
    attackInfo = attack_info;
    attackType = attack_type;
    
    // Type 2 uses rotation 20 and also calls setCharZOrder(id, false) for each target; every other
    // type uses rotation 8.
    if (attack_type != 2) {
      setRotation(8.0F);
    } else {
      setRotation(20.0F);
      
      BattleScene battle_scene = battle;
      
      IntIterator iterator2 = def_targets.iterator();
      
      while (iterator2.hasNext())
      {
        battle_scene.setCharZOrder(iterator2.next(), false);
      }
    }
    

    // The list must hold at least one unit here, since first_target is read for the distance test.
    BattleUnit first_target = targets.first();
    
    // Ranged units always attack from where they stand.
    if (!isRanged)
    {


      // Within 160 px, or when attackInfo.isMove is 0, the unit attacks in place. returnX and
      // returnY are zeroed, which tells returnHome there is nothing to walk back from.
      if ((MathUtil.abs(first_target.x - x) < 160.0F) || (attackInfo.isMove == 0))
      {
        playAttackAnim(attackType);
        
        returnX = 0.0F;
        returnY = 0.0F;
      }
      else
      {
        // The approach plays move, saves the current spot for returnHome, then computes the stop
        // point; attack_x holds the vertical coordinate and attack_y the horizontal one, which is
        // why transPosition receives (attack_y, attack_x).
        play("move", true);
        returnX = x;
        returnY = y;
        
        int attack_x = 0;
        int attack_y = 0;
        
        if (attackInfo.target == 6)
        {
          // Target mode 6 aims at 66% of the parent height and at a fixed column by side, 65.1% of
          // the width for enemies and 34.9% for allies; with width 1000 that is x 651 or 349.
          attack_x = (int)(parent.height * 66.0F / 100.0F);
          
          if (first_target.isEnemy) {
            attack_y = (int)(parent.width * 65.1F / 100.0F);
          } else {
            attack_y = (int)(parent.width * 34.9F / 100.0F);
          }
        } else if (attackInfo.target == 5)
        {
          // Mode 5 keeps the first target's height but uses the same side columns.
          attack_x = (int)first_target.y;
          
          if (first_target.isEnemy) {
            attack_y = (int)(parent.width * 65.1F / 100.0F);
          } else {
            attack_y = (int)(parent.width * 34.9F / 100.0F);
          }
        } else if (attackInfo.target == 2)
        {
          // Modes 2 and 4 use the 66% height line and pick the column from the targets themselves.
          attack_x = (int)(parent.height * 66.0F / 100.0F);
          attack_y = (int)first_target.x;
          
          // Pick the target closest to the horizontal centre
          NodeIterator4 iterator3 = targets.iterator();
          
          while (iterator3.hasNext()) {
            BattleUnit t = iterator3.next();
            if (MathUtil.abs(t.x - parent.width * 50.0F / 100.0F) < MathUtil.abs(attack_y - parent.width * 50.0F / 100.0F))
            {
              attack_y = (int)t.x;
            }
          }
        } else if (attackInfo.target == 4)
        {
          attack_x = (int)(parent.height * 66.0F / 100.0F);
          attack_y = (int)first_target.x;
          
          // Pick the target farthest from the horizontal centre
          NodeIterator4 iterator4 = targets.iterator();
          
          while (iterator4.hasNext()) {
            BattleUnit t = iterator4.next();
            if (MathUtil.abs(t.x - parent.width * 50.0F / 100.0F) > MathUtil.abs(attack_y - parent.width * 50.0F / 100.0F))
            {
              attack_y = (int)t.x;
            }
          }
        } else {
          attack_x = (int)first_target.y;
          attack_y = (int)first_target.x;
        }
        

        // The unit stops 150 px short on its own side: an enemy at x 651 is approached to 501, an
        // ally at 349 to 499. The run lasts 300 scaled by battle.speed and ends with event 5000.
        if (first_target.isEnemy) {
          attack_y -= 150;
          
          transPosition(attack_y, attack_x, (int)(300.0F * battle.speed), true).sourceId = 5000;
        }
        else
        {
          attack_y += 150;
          
          transPosition(attack_y, attack_x, (int)(300.0F * battle.speed), true).sourceId = 5000;
        }
        

        // HUD and looped buff effects are hidden for the run; event 5000 re-anchors them through
        // updateHpBars and layoutEffects.
        clearHud();
        hideEffectCounters();
        

        // The after-image trail stays on for the run, and event 5000 turns it off.
        setAfterImage(true, 30, 6);
        

        bringToFront();
      }
    }
    else {
      playAttackAnim(attackType);
    }
    
    return 0;
  }
  

  /**
   * Syncs buffs with a list of (rank, buff id) pairs. Every stored buff whose id is not the second
   * value of any pair is removed, whatever the rank. Then, if the unit still has prestige, each
   * pair whose first value equals state4.rank goes to addBuff, which keeps a counter that already
   * exists.
   */
  public final int clearFinishedEffects(VtList finished_effects)
  {
    if (effects != null)
    {
      CountedTextTreeCursor cursor = effects.newIterator();
      
      boolean is_stale = true;
      
      while (cursor.hasNext())
      {
        AnimEventCounterNode unit_effect = cursor.next();
        is_stale = true;
        
        RuleIterator iterator2 = finished_effects.iterator();
        
        while (iterator2.hasNext()) {
          IntPair2 finish_result = iterator2.next();
          if (unit_effect.key == finish_result.second) {
            is_stale = false;
          }
        }
        if (is_stale)
        {
          UnitConfig ec = GlobalServices.configLoader.buffTree.get(unit_effect.key);
          
          // Removal by kind: a state-tag buff (effectId 0) lifts Stone, a stacking counter (loop1
          // 0) gets finishBoneIndex 0 instead of being released, and a looping one is released.
          if (ec.effectId == 0) {
            checkStoneState(ec.specialEffects);
          } else if (unit_effect.value == null) {
            // an empty skill name stored no counter
          } else if (GlobalServices.configLoader.buffEffectTree.get(ec.effectId).loop1 == 0) {
            unit_effect.value.finishBoneIndex = 0;
          } else {
            unit_effect.value.release();
          }
          
          effects.remove(unit_effect.key);
          is_stale = true;
        }
      }
    }
    
    if (state4.prestige > 0)
    {
      // Resetting hitIndex makes re-added stacking buffs count their rows from the first one
      // again.
      hitIndex = 0;
      
      RuleIterator iterator3 = finished_effects.iterator();
      
      while (iterator3.hasNext()) {
        IntPair2 finish_result = iterator3.next();
        if (state4.rank == finish_result.first)
        {
          addBuff(finish_result.second);
        }
      }
    }
    
    return 0;
  }
  

  /**
   * Plays a one-off animation named by text at the unit's position from battle.skillAni, at battle
   * speed; an empty text shows nothing. use_heart is handed to the listener as playing2.
   */
  public final int showTalentEffect(String text, boolean use_heart)
  {
    if (text.length() != 0)
    {
      MailAnimListener ani_action = new MailAnimListener().updateTweens();
      
      ani_action.animator = this;
      ani_action.playing2 = use_heart;
      
      ani_action.initFromObject(ani_action.animator.parent, (int)ani_action.animator.x, (int)ani_action.animator.y, ani_action.animator.battle.skillAni, text, "").finishBoneIndex = 0;
      ani_action.play("action", true);
      ani_action.playSpeed = ani_action.animator.battle.speed;
      ani_action.setRotation(9.0F);
    }
    
    return 0;
  }
  
  /**
   * Runs the parent's prepare and returns this, so creation can be chained like the other
   * builders.
   */
  public final BattleUnit getSelf()
  {
    super.prepare();
    
    return this;
  }

  /**
   * Reacts to animation events. The end of a hit or die reports to the scene. Any other custom
   * event plays its sound, and atk and skill events then deliver the attack's effect.
   */
  @Override
  public final void onNamedEvent(DisplayObject node, String event_name)
  {
    // The first loop start moves battle.state from 0 to 1. Later ones leave it as it is.
    if (event_name.compareTo("ANIMATION_LOOP_BEGIN") == 0)
    {
      if (battle.state == 0)
      {
        battle.state = 1;
      }
    }
    else if (event_name.compareTo("ANIMATION_BEGIN") != 0)
    {
      if (event_name.compareTo("ANIMATION_FINISH") == 0)
      {
        // A finished hit goes back to idle before reporting; a finished die only reports.
        if (currentActionName.compareTo("hit") == 0)
        {
          idle();
          
          clearEventFlags();
        }
        
        if (currentActionName.compareTo("die") == 0)
        {
          clearEventFlags();
        }
      }
      else
      {
        // Every event name besides the three built-in ones is also passed to playSoundByKey.
        BattleScene.playSoundByKey(event_name);
        
        if ((event_name.compareTo("atk") == 0) || (event_name.compareTo("skill") == 0))
        {
          skillData = null;
          
          // Binary search of the hero's event tree for the data bound to this event
          MotivationEventMap effect_tree = state4.boss.effectTree;
          EventNode t2 = effect_tree.root;
          
          // A positive compare result descends right and a negative one left. The lookup depends
          // on effect_tree being built with that same ordering.
          while (t2 != null)
          {
            int result = effect_tree.compare(event_name, t2.key);
            
            if (result > 0)
            {

              t2 = t2.right;
            }
            else if (result < 0) {
              t2 = t2.left;
            } else {
              skillData = t2.payload;
              break;
            }
          }
          

          // With data and a nonzero elementId the attack is a chain effect. Its delay grows with
          // the horizontal distance to the first target's hit bone at config.scaleX per pixel,
          // e.g. 0.5 and 400 px give 200.
          if ((skillData != null) && (skillData.elementId != 0))
          {

            EffectConfig effect = BattleScene.findEffect(skillData.elementId);
            
            if (effect != null) {
              PanelNode shoujidian = targets.first().findBone("shoujidian");
              float shoujidian_x = shoujidian.convertX(parent, false);
              shoujidian.convertX(parent, true);
              
              int delay = (int)(GlobalServices.configLoader.config.scaleX * MathUtil.abs(shoujidian_x - x));
              

              // isAoe1 0 starts one chain per target; any other value starts a single chain that
              // receives the whole list.
              if (effect.isAoe1 == 0) {
                NodeIterator4 iterator3 = targets.iterator();
                
                while (iterator3.hasNext())
                {
                  BattleUnit t = iterator3.next();
                  new ChainEffect().updateTweens().start(parent, battle, this, t, effect, 0, delay, isEnemy);
                }
                return;
              }
              
              new ChainEffect().updateTweens().startWithTargets(parent, battle, this, targets, effect, 0, delay, isEnemy);
              return;
            }
            
            Util.fail("no effect id in json");
          }
          else {
            // Without chain data, a ranged unit fires one arrow per target, while a melee unit
            // reports the swing done at once.
            if (isRanged)
            {
              int shoot_index = 0;
              int dmg = 0;
              
              NodeIterator4 iterator4 = targets.iterator();
              
              while (iterator4.hasNext())
              {
                BattleUnit target = iterator4.next();

                SpriteImage arrow_sprite = new SpriteImage().updateTweens();
                arrow_sprite.createFromSheet(parent, 0, 0, battle.fightRes, "arrow", 0);
                
                PanelNode shoujidian = target.findBone("shoujidian");
                float shoujidian_x = shoujidian.convertX(parent, false);
                float shoujidian_y = shoujidian.convertX(parent, true);
                
                if (shoujidian_x - x > 0.0F)
                {
                  arrow_sprite.setAngle(90.0F);
                } else {
                  arrow_sprite.setAngle(-90.0F);
                }
                
                arrow_sprite.bringToFront();
                
                // Arrows start at the gongjidian bone and are turned +90 or -90 depending on which
                // side the target is on.
                PanelNode atk_point = findBone("gongjidian");
                
                arrow_sprite.setX(atk_point.convertX(parent, false));
                arrow_sprite.setY(atk_point.convertX(parent, true));
                arrow_sprite.setRotation(30.0F);
                

                if (dmg == 0) {
                  // The flight time is computed once from the first target's distance, so every
                  // arrow lasts the same; scaleX 0.5, 400 px and speed 1 give 200.
                  dmg = (int)(GlobalServices.configLoader.config.scaleX * MathUtil.abs(shoujidian_x - x) * battle.speed);
                }
                
                // Curve control points sit one and two thirds of the way to the hit bone, lifted
                // by an eighth of the horizontal distance: 240 px gives steps of 80 and a lift of
                // 30.
                float delta_x = (shoujidian_x - x) / 3.0F;
                float delta_y = (shoujidian_y - y) / 3.0F;
                
                float height_delta = MathUtil.abs(shoujidian_x - x) / 8.0F;
                
                // Arrows fly along an arc, each one 100 ms after the previous
                Tween arrow_tw = arrow_sprite.transBezier(x + delta_x, y + delta_y - height_delta, shoujidian_x - delta_x, shoujidian_y - delta_y - height_delta, shoujidian_x, shoujidian_y, dmg).delay(shoot_index * 100, 100);
                
                arrow_tw.lastFrame = 0;
                
                // Code 6000 on arrival is what onEventCode answers with clearEventFlags, one
                // report per arrow.
                arrow_tw.setTargetOf(6000, target).begin();
                
                shoot_index++;
              } } else { clearEventFlags();
            }
          }
        }
      }
    }
  }
  
  /**
   * Adds one buff by id. A buff with effectId 0 applies its state tags (Stone pauses playback and
   * tints grey at 63 of 255) and is stored with a null counter only if it has tags. Any other buff
   * gets one effect counter per id, placed at its offset beside the unit. Stacking buffs (loop1 0)
   * take the next 20 px row even when the id is already present.
   */
  public final int addBuff(int unit_effect)
  {
    UnitConfig effect_config = GlobalServices.configLoader.buffTree.get(unit_effect);
    
    if (effect_config.effectId == 0) {
      StringList state_tags = effect_config.specialEffects;
      
      if (state_tags.size() > 0)
      {
        StringIterator iterator = state_tags.iterator();
        
        while (iterator.hasNext())
        {
          if (iterator.next().compareTo("Stone") == 0)
          {
            stoned = true;
            pausePlaying();
            
            setColorRgb255(63.0F, 63.0F, 63.0F);
          }
        }
        
        effects.put(unit_effect, null);
      }
    }
    else {
      SkillConfig data = GlobalServices.configLoader.buffEffectTree.get(effect_config.effectId);
      String skill_name = GlobalServices.configLoader.actorPool.get(data.name1);
      
      int x_in_bat = data.offX1;
      int y_in_bat = data.offY1;
      
      if (data.loop1 == 0) {
        y_in_bat += hitIndex * 20;
        hitIndex += 1;
      }
      
      AnimEventCounter counter_cur = effects.getValue(unit_effect);
      
      // An id already present keeps its counter; an empty skill name stores null, so the id is
      // still tracked and later removed by clearFinishedEffects.
      if (counter_cur == null)
      {
        if (skill_name.length() != 0)
        {
          counter_cur = new AnimEventCounter().setup();
          
          counter_cur.eventHandler = battle;
          
          counter_cur.initFromObject(parent, (int)(x_in_bat + x), (int)(y_in_bat + y), battle.skillAni, skill_name, "");
          

          counter_cur.play("action", true);
          counter_cur.setRotation(9.0F);
          
          if (data.isAdd1 == 1) {
            counter_cur.drawOrder = 1;
          }
        }
        effects.put(unit_effect, counter_cur);
      }
    }
    
    return 0;
  }
  

  /**
   * Final blow: shows the damage (nothing when skill_effect is not 1), updates hp and plays die; a
   * unit already in die only reports to the scene. An interrupted hit reports first, as in
   * takeDamage.
   */
  public final int onHurt(int value, int skill_effect)
  {
    if (currentActionName.compareTo("hit") == 0)
    {

      pausePlaying();
      
      clearEventFlags();
    }
    
    if (skill_effect == 1) {
      showDamage(-value, false, false, (int)(hitIndex * 150 * battle.speed));
    } else {
      showDamage(-value, false, true, (int)(hitIndex * 150 * battle.speed));
    }
    hitIndex += 1;
    

    updateFrame(true);
    
    if (currentActionName.compareTo("die") == 0) {
      clearEventFlags();
    } else {
      die();
    }
    return 0;
  }
  

  /**
   * Shows a hit outcome coded 1 miss, 2 block, 3 critical, anything else normal; a positive value
   * plays hit, otherwise the scene is told at once. Afterwards a pending angerDelta floats up once
   * as ANGER text.
   */
  public final int showHitResult(int result, int value, int delay)
  {
    if (value > 0) {
      play("hit", true);
    } else {
      clearEventFlags();
    }
    

    PanelNode shoujidian = findBone("shoujidian");
    

    // A miss draws the miss sign fading over 1000 scaled by speed and draws no damage number.
    if (result == 1)
    {
      SpriteImage miss_sign = new SpriteImage().updateTweens();
      miss_sign.createFromSheet(parent, (int)shoujidian.convertX(parent, false), (int)shoujidian.convertX(parent, true), battle.fightRes, "miss", 0);
      miss_sign.setRotation(30.0F);
      miss_sign.transAlpha(0.0F, (int)(1000.0F * battle.speed)).lastFrame = 0;
      
      transPosition(-60, 0, (int)(200.0F * battle.speed), false).repeat(1);
    }
    else if (result == 2)
    {
      SpriteImage block_sign = new SpriteImage().updateTweens();
      block_sign.createFromSheet(parent, (int)shoujidian.convertX(parent, false), (int)shoujidian.convertX(parent, true), battle.fightRes, "block", 0);
      block_sign.setRotation(30.0F);
      block_sign.transAlpha(0.0F, (int)(1000.0F * battle.speed)).lastFrame = 0;
      
      showDamage(-value, false, false, 0);
    }
    else if (result == 3)
    {
      // Critical hit: shake the scene layers
      battle.effectLayer.transY(-20, (int)(80.0F * battle.speed), true).repeat(1);
      battle.bgLayer.transY(-20, (int)(80.0F * battle.speed), true).repeat(1);
      battle.shadowLayer.transY(-20, (int)(80.0F * battle.speed), true).repeat(1);
      

      showDamage(-value, true, false, 0);
    }
    else
    {
      showDamage(-value, false, false, 0);
    }
    
    updateFrame(true);
    


    if (angerDelta != 0)
    {

      TextLabel anger_text = new TextLabel().updateTweens();
      anger_text.init(parent, (int)shoujidian.convertX(parent, false), (int)(shoujidian.convertX(parent, true) - 50.0F), GlobalServices.sceneManager.overlayScene, "", -1, -1);
      

      if (angerDelta < 0) {
        anger_text.setText("ANGER " + String.valueOf(angerDelta));
      } else {
        anger_text.setText("ANGER +" + String.valueOf(angerDelta));
      }
      
      anger_text.bringToFront();
      anger_text.setRotation(30.0F);
      anger_text.setOpacityFactor(0.8F);
      anger_text.transAlpha(1.0F, (int)(1000.0F * battle.speed));
      // The text drifts 100 px up with a random sideways offset of up to 60 either way, starting
      // after delay * 100 scaled by speed; delay 3 at speed 1 waits 300.
      anger_text.transPosition((int)RandomUtil.nextFloat(-60.0F, 60.0F), -100, (int)(1000.0F * battle.speed), false).delay((int)(delay * 100 * battle.speed), (int)(100.0F * battle.speed));
      
      anger_text.setScale(0.0F, 0.0F);
      anger_text.transScale(1.0F, 1.0F, (int)(1000.0F * battle.speed)).lastFrame = 0;
      
      angerDelta = 0;
    }
    
    return 0;
  }
  

  /**
   * Creates the skill release animation on hud_layer once; further calls do nothing until
   * clearSkillEffect drops it.
   */
  public final int showRageEffect(SpriteLayer hud_layer)
  {
    if (skillEffect == null)
    {
      skillEffect = new AnimationSprite().prepare();
      skillEffect.initFromObject(hud_layer, 0, 0, battle.skillAni, "skill_shifang_tongyong", "");
      skillEffect.play("action", true);
      skillEffect.setRelation(this, 3);
    }
    
    return 0;
  }
  

  /**
   * Recomputes hp from state4 as 100 / gold * prestige, e.g. gold 2000 and prestige 500 give 25.
   * With use_anger_gauge true only the target is set and the lost part is shaded, leaving
   * onPostUpdate to drain the bar; with false the bar jumps at once. A unit without hpBar feeds
   * the boss display instead: phase 6 calls battle.updateBossHp, and a boss of type 2 drives
   * battle.bossPanel in the same two ways.
   */
  public final int updateFrame(boolean use_anger_gauge)
  {
    if (hpBar != null)
    {
      if (use_anger_gauge)
      {
        int prev_val = hpPercent;
        hpPercent = ((int)(100.0F / state4.gold * state4.prestige));
        
        // Only a drop of more than one point, e.g. 80 to 25, draws the overlay; small drops and
        // any gain do not.
        if (prev_val - hpPercent > 1.0F)
        {
          // Dark overlay over the lost part of the bar
          clearGauge();
          
          angerBar = new AnimatedNode().activate();
          
          if (isEnemy)
          {
            // Both overlays are width * (100 - hpPercent) / 100 wide; an enemy's starts at the
            // fill edge, an ally's at the bar's left edge. With width 200 at 25% it is 150 wide,
            // and an enemy's starts 50 left of centre.
            angerBar.placeAt(hpBar.parent, hpBar.x - hpBar.width / 2.0F + hpBar.width * hpPercent / 100.0F, hpBar.y, hpBar.width - hpBar.width * hpPercent / 100.0F, hpBar.height);

          }
          else
          {

            angerBar.placeAt(hpBar.parent, hpBar.x - hpBar.width / 2.0F, hpBar.y, hpBar.width - hpBar.width * hpPercent / 100.0F, hpBar.height);
          }
          angerBar.setRotation(10.0F);
          angerBar.setPivotMode(9);
          angerBar.setColor(0.0F, 0.0F, 0.0F);
          angerBar.setOpacityFactor(0.5F);
        }
      } else {
        hpBar.onProgress(100.0F / state4.gold * state4.prestige);hpPercent = ((int)hpBar.value);
      }
      

    }
    else if (GlobalServices.featureGate.pendingTips.phase == 6) {
      battle.updateBossHp();
    } else if (state4.boss.type == 2)
    {
      ProgressPanel proPanel = battle.bossPanel;
      
      int _hp4 = state4.prestige;
      
      // Boss hp is clamped to proPanel.frame, so the panel tops out at 100%.
      if (_hp4 > proPanel.frame) {
        _hp4 = proPanel.frame;
      }
      
      if (use_anger_gauge)
      {
        int prev_val4 = proPanel.targetValue;
        proPanel.targetValue = ((int)(_hp4 * (100.0F / proPanel.frame)));
        
        if (prev_val4 - proPanel.targetValue > 1.0F)
        {

          proPanel.cancelTimer();
          
          proPanel.timer = new AnimatedNode().activate();
          
          proPanel.timer.placeAt(proPanel, proPanel.progressBar.x, proPanel.progressBar.y, proPanel.progressBar.width - proPanel.progressBar.width * proPanel.targetValue / 100.0F, proPanel.progressBar.height);
          

          proPanel.timer.setRotation(10.0F);
          proPanel.timer.setPivotMode(9);
          proPanel.timer.setColor(0.0F, 0.0F, 0.0F);
          proPanel.timer.setOpacityFactor(0.5F);
          
          proPanel.iconB.bringToFront();
        }
      }
      else {
        proPanel.progressBar.onProgress(_hp4 * (100.0F / proPanel.frame));proPanel.targetValue = ((int)proPanel.progressBar.value);
      }
    }
    
    return 0;
  }
  
  /**
   * Clears pending targets, detaches and unloads the body, and drops the buff tree and target
   * list; the buff counters are only dereferenced here, whereas clearEffects releases them.
   */
  @Override
  public final void onRelease() {
    if (pendingTargets != null)
    {
      pendingTargets.clear();
      pendingTargets = null;
    }
    
    if (body != null)
    {
      body.setRelation(null, 0);
      body.unload();
    }
    
    if (effects != null)
    {
      effects.root = null;
      effects = null;
    }
    
    if (targets != null)
    {
      targets.clear();
      targets = null;
    }
  }
  

  /**
   * Handles completion codes: 1 fades a damage_text holder, 6003 ends a dashTo walk, 5000 ends a
   * melee approach, 4000 ends the walk home, 6000 is an arrow arriving, and 6001 matches a hit
   * effect from hitEffects.
   */
  @Override
  public final void onEventCode(DisplayObject node, int event_code)
  {
    if (event_code == 1)
    {
      if (node.tagName.compareTo("damage_text") == 0)
      {
        HolderScene holder = (HolderScene)Util.castTo(HolderScene.class, node);
        
        // Each glyph fades over 1000 scaled by speed, while a 1200 timer on the holder runs past
        // the fade.
        int out_time = (int)(1000.0F * battle.speed);
        
        NodeIterator3 iterator = holder.info.iterator();
        
        while (iterator.hasNext())
        {
          iterator.next().transAlpha(0.0F, out_time);
        }
        
        holder.startTimerTween((int)(1200.0F * battle.speed)).lastFrame = 0;
      }
      

    }
    else if (event_code == 6003)
    {
      idle();
      
      BattleScene battle_scene = battle;
      // Each arrival counts one unit off playerCount; the last one resets the scene's step
      // counters and sets state 1 and actionState 0.
      battle_scene.playerCount -= 1;
      
      if (battle_scene.playerCount <= 0)
      {
        battle_scene.actionStep = 0;
        battle_scene.actionSubStep = 0;
        battle_scene.state = 1;
        battle_scene.actionState = 0;
      }
      

    }
    else if (event_code == 5000)
    {
      updateHpBars();
      
      layoutEffects();
      
      playAttackAnim(attackType);
      
      setAfterImage(false, 0, 0);
    }
    else if (event_code == 4000)
    {
      // The walk home reports here, because returnHome returns without reporting when it starts
      // the walk.
      idle();
      clearEventFlags();
      
      body.setRelation(this, 3);
    }
    else if (event_code == 6000)
    {
      clearEventFlags();

    }
    else if (event_code == 6001)
    {

      AnimationSprite bitten_effect = (AnimationSprite)Util.castTo(AnimationSprite.class, node);
      
      AnimationSpriteIterator iterator = hitEffects.iterator();
      
      while (iterator.hasNext())
      {
        if (bitten_effect == iterator.next())
        {
          bitten_effect.play("mingzhong", true);
          bitten_effect.finishBoneIndex = 0;
          
          hitEffects.remove(bitten_effect);
        }
      }
      
      clearEventFlags();
    }
  }
  
  /**
   * Moves the displayed bar one point per update toward hpPercent and snaps once less than a point
   * remains, so 80 to 25 takes 55 updates; on reaching the target the dark overlay is removed.
   */
  @Override
  public final void onPostUpdate()
  {
    if (hpBar != null)
    {
      if (hpBar.value > hpPercent)
      {
        if (hpBar.value - hpPercent < 1.0F)
        {
          hpBar.onProgress(hpPercent);
        }
        else hpBar.onProgress(hpBar.value - 1.0F);
        
        if (hpBar.value == hpPercent)
        {
          clearGauge();

        }
        

      }
      else if (hpBar.value < hpPercent)
      {
        if (hpPercent - hpBar.value < 1.0F)
        {
          hpBar.onProgress(hpPercent);
        }
        else {
          hpBar.onProgress(hpBar.value + 1.0F);
        }
        
        if (hpBar.value == hpPercent)
        {
          clearGauge();
        }
      }
    }
  }
  

  /**
   * Hides the hp art by zero opacity and unloads the name; updateHpBars restores the hp art with
   * battle.uiAlpha.
   */
  public final int clearHud()
  {
    if (hpBgSprite != null) {
      hpBgSprite.setOpacityFactor(0.0F);
    }
    
    if (hpBar != null) {
      hpBar.setOpacityFactor(0.0F);
    }
    
    if (nameLabel != null) {
      nameLabel.unload();
    }
    
    clearGauge();
    
    return 0;
  }
  

  /**
   * Unloads only looping buff counters (loop1 1) while the unit moves; stacking ones stay, and
   * layoutEffects places them all again afterwards.
   */
  public final int hideEffectCounters()
  {
    CountedTextTreeCursor cursor = effects.newIterator();
    
    while (cursor.hasNext())
    {
      AnimEventCounterNode unit_effect = cursor.next();
      UnitConfig ec = GlobalServices.configLoader.buffTree.get(unit_effect.key);
      SkillConfig ed = GlobalServices.configLoader.buffEffectTree.get(ec.effectId);
      
      if ((ed != null) && (ed.loop1 == 1) && (unit_effect.value != null))
      {


        unit_effect.value.unload();
      } }
    return 0;
  }
  
  /**
   * Reports one finished action to the scene. In states 3, 5, 9, 11, 15 and 23 each call takes one
   * off battle.actionCount and advances at zero, so state 3 with count 2 needs two calls to reach
   * 4. State 6 counts hitCount and goes to 7 while hits remain or 8 when done. States 13, 17, 19
   * and 21 advance at once, and any other state is left as is.
   */
  public final int clearEventFlags()
  {
    int anim_state = battle.actionState;
    
    if (anim_state == 3)
    {
      battle.actionCount -= 1;
      
      if (battle.actionCount <= 0)
      {

        battle.actionState = 4;
      }
    } else if (anim_state == 5)
    {
      battle.actionCount -= 1;
      
      if (battle.actionCount <= 0)
      {

        battle.actionState = 8;
      }
    } else if (anim_state == 6) {
      battle.hitCount -= 1;
      
      if (battle.hitCount <= 0)
      {

        battle.actionState = 8;
      } else {
        battle.actionState = 7;
      }
    } else if (anim_state == 9)
    {
      battle.actionCount -= 1;
      
      if (battle.actionCount <= 0)
      {

        battle.actionState = 10;
      }
    } else if (anim_state == 13)
    {
      battle.actionState = 14;
    } else if (anim_state == 15)
    {
      battle.actionCount -= 1;
      
      if (battle.actionCount <= 0)
      {

        battle.actionState = 16;
      }
    } else if (anim_state == 19)
    {
      battle.actionState = 20;
    } else if (anim_state == 21)
    {
      battle.actionState = 22;
    } else if (anim_state == 11)
    {
      battle.actionCount -= 1;
      
      if (battle.actionCount <= 0)
      {

        battle.actionState = 12;
      }
    } else if (anim_state == 17)
    {
      battle.actionState = 18;
    } else if (anim_state == 23)
    {
      battle.actionCount -= 1;
      
      if (battle.actionCount <= 0)
      {

        battle.actionState = 24;
      }
    }
    
    return 0;
  }
  
  /**
   * Back to standing: re-anchors the HUD and buffs, plays stand, and calls setCharZOrder with
   * false for this rank.
   */
  public final int idle() {
    updateHpBars();
    
    layoutEffects();
    
    play("stand", !stoned);
    
    battle.setCharZOrder(state4.rank, false);
    
    return 0;
  }
  


  public final int clearSkillEffect()
  {
    if (skillEffect != null)
    {
      skillEffect.setRelation(null, 0);
      
      skillEffect.release();
      skillEffect = null;
    }
    
    return 0;
  }
  
  /**
   * Releases every buff counter, then empties the tree by dropping its root; the cursor steps to
   * the next node before the current counter is released.
   */
  public final int clearEffects()
  {
    if (effects != null)
    {
      AscendingIntValueMap table = effects;
      EffectHolder effect_node = new EffectHolder();
      effect_node.tree = table;
      

      CountedTextTreeCursor save_node = new CountedTextTreeCursor();
      save_node.cursor = effect_node.tree.firstNode();
      
      while (save_node.cursor != null)
      {
        AnimEventCounterNode tmp_slot = save_node.cursor;
        save_node.cursor = save_node.cursor.next();
        
        AnimEventCounter target_node = tmp_slot.value;
        
        if (target_node != null)
        {

          target_node.release();
        }
      }
      

      effects.root = null;
    }
    
    return 0;
  }
  

  /**
   * Zeroes hearten, removes the release effect, buffs and HUD, plays die and calls setCharZOrder
   * with true for this rank.
   */
  public final int die()
  {
    state4.hearten = 0;
    
    clearSkillEffect();
    clearEffects();
    clearHud();
    
    play("die", true);
    
    battle.setCharZOrder(state4.rank, true);
    
    return 0;
  }
  


  /**
   * Ends an attack. A dying unit only reports. A ranged unit, one that attacked in place, or one
   * already within 2 px of home idles and reports. Otherwise the unit walks back over 300 scaled
   * by speed with sourceId 4000 and reports later from onEventCode.
   */
  public final int returnHome()
  {
    battle.effectLayer.setSortKeyX(1);
    
    if (currentActionName.compareTo("die") == 0) {
      clearEventFlags();
      
      return 0;
    }
    
    if (isRanged)
    {
      if (currentActionName.compareTo("die") != 0)
      {
        idle();
      }
      
    }
    else if ((returnX == 0.0F) || (returnY == 0.0F))
    {
      idle();
    }
    else if ((MathUtil.abs(x - returnX) < 2.0F) && (MathUtil.abs(y - returnY) < 2.0F))
    {

      idle();
    }
    else
    {
      play("move", false);
      
      transPosition((int)returnX, (int)returnY, (int)(300.0F * battle.speed), true).sourceId = 4000;
      
      clearHud();
      hideEffectCounters();
      
      startPlaying();
      
      return 0;
    }
    
    clearEventFlags();
    
    return 0;
  }

  /** Set by BattleScene.setupCharacters: true for the allies on the left, false for the enemies. */
  boolean isLeft = false;

  /** Percent of the screen width added to 50% where BattleScene.setupCharacters starts an enemy's walk in. */
  float baseOffset = 0.0F;

  /**
   * Readies a charged skill: the hp bars and the looped effect counters are hidden while the charge
   * effect and the skill name show.
   */
  public final int prepareSkill()
  {
    clearHud();
    hideEffectCounters();
    return 0;
  }

  /**
   * An enemy faces left: the sprite is mirrored once, and isEnemy tells attackers to stop on the
   * side it faces and keeps its hits off the player's shared hp.
   */
  public final int faceLeft()
  {
    if (!isEnemy)
    {
      isEnemy = true;
      toggleFlipX();
    }
    return 0;
  }
}
