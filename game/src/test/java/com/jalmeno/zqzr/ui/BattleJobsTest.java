package com.jalmeno.zqzr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.game.ExpeditionOps;

/** The battle's speed button and its units' attack effects, in a stage fought from the chapter map. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest extends LoginStandIns {
	int cId;

	/**
	 * A returning player of level lv and exp, the lead hero 1001 alone (its level awards taken, so no award form opens
	 * between fights), signs in and opens stage 101's detail from the chapter map.
	 */
	MopupStageForm toStage(int lv, int exp) throws Exception {
		String uid = String.valueOf(tz.addAccount("player1", "secret").getInt("id"));
		game.addSession(uid, "earlier");
		cId = game.addPlayer(uid, "Ash", 1, 1001);
		game.setProperty(cId, "Lv", lv);
		game.setProperty(cId, "Exp", exp);
		game.setProperty(cId, "Guide", String.join(",", java.util.Collections.nCopies(20, "99")));
		game.setProperty(cId, "LvUpAward", 5);
		game.setProperty(cId, "LivenessAwardState", 62);
		GameLoginTest.toLoginScene();
		enterAndSignIn("player1", "secret");
		GameLoginTest.toCity();
		ArenaRobJobsTest.settle();
		ExpeditionJobsTest expedition = new ExpeditionJobsTest();
		expedition.toChapterMap();
		return expedition.toStage(1);
	}

	/** The battle a fight button opened, once its speed button is drawn. */
	static BattleScene battle() {
		GameStart.runFrames(() -> ExpeditionJobsTest.scene() instanceof BattleScene && GlobalServices.sceneManager.currentScene.started, 60000);
		BattleScene battle = (BattleScene) ExpeditionJobsTest.scene();
		ExpeditionJobsTest.shown(() -> battle.timeBg);
		return battle;
	}

	/** A tap on the speed button; the battle then shows the digit of speed id alone. */
	static void tapSpeed(BattleScene battle, int id) {
		ExpeditionJobsTest.press(battle.timeBg);
		GameStart.runFrames(() -> battle.timeDigits[id].isLoadedAndVisible() && !battle.timeDigits[(id + 1) % 3].isLoadedAndVisible()
				&& !battle.timeDigits[(id + 2) % 3].isLoadedAndVisible(), 10000);
		assertEquals(id, GlobalServices.configLoader.activeState.getValue("play_speed_id"));
	}

	/** The battle played on to its result panel's count (state 6). */
	static void won(BattleScene battle) {
		GameStart.runFrames(() -> battle.flopPanel != null && battle.flopPanel.state == 6, 120000);
		assertEquals(1, GlobalServices.featureGate.pendingTips.isWin);
	}

	/**
	 * Battle_PlaySpeed_OpenLv (1, 2, 3) opens two of Battle_PlaySpeed's speeds (1, 0.5, 0.33: the factor the battle's
	 * times take) at Lv 2: a tap on the speed button goes to the second (its digit shown, the battle at 0.5), the next
	 * back to the first, with the tip that Lv 3 opens the third; the battle plays on to its win, whose exp makes the
	 * player Lv 3. Stage 101 again: three speeds, each tap to the next, the third (0.33) taken by every unit, and back.
	 */
	@Test
	public void speedButtonCyclesTheOpenSpeeds() throws Exception {
		MopupStageForm stage = toStage(2, 160);
		ExpeditionJobsTest.press(stage.fightBtn1);
		BattleScene battle = battle();
		assertTrue(battle.timeDigits[0].isLoadedAndVisible());
		tapSpeed(battle, 1);
		assertEquals(0.5f, battle.speed, 0);
		tapSpeed(battle, 0);
		ActivityJobsTest.showsMessage("3\u7ea7\u5f00\u653e3\u500d\u901f");
		assertEquals(1f, battle.speed, 0);
		won(battle);
		assertEquals(3, game.player(cId).number("Lv"));
		assertEquals(1, ExpeditionOps.stages(game.player(cId)).get(101)[1]);
		ExpeditionJobsTest.press(battle.endMask);
		LevelSelectForm levels = (LevelSelectForm) ExpeditionJobsTest.dialog("selection_level_form");
		GameStart.runFrames(() -> levels.levelButtons.get(1) != null, 60000);
		assertEquals(3, GlobalServices.configLoader.activeState.getValue("Lv"));
		ExpeditionJobsTest.press(levels.levelButtons.get(1).levelBtn);
		ExpeditionJobsTest.press(ExpeditionJobsTest.stageForm().fightBtn1);
		BattleScene again = battle();
		tapSpeed(again, 1);
		tapSpeed(again, 2);
		assertEquals(0.33f, again.speed, 0.0001f);
		assertEquals(0.33f, again.teams[0].rows[0].slots[0].playSpeed, 0.0001f);
		assertEquals(0.33f, again.teams[1].rows[0].slots[0].playSpeed, 0.0001f);
		tapSpeed(again, 0);
		won(again);
		assertEquals(2, ExpeditionOps.stages(game.player(cId)).get(101)[1]);
	}

	/** The number a damage text shows: its glyphs' frames in the fight sheet's red numbers (frame 10 the sign). */
	static String number(BattleScene battle, DisplayObject text) {
		FrameSequence red = battle.fightRes.findSequence("numberred");
		StringBuilder shown = new StringBuilder();
		for (DisplayNode node = text.childList.firstNode(); node != null; node = node.left.self()) {
			for (int digit = 0; digit <= 10; digit++) {
				if (((SpriteImage) node.payload).frame == red.getFrame(digit)) {
					shown.append(digit == 10 ? "-" : String.valueOf(digit));
				}
			}
		}
		return shown.toString();
	}

	/**
	 * Stage 101: the lead's strike (hero 1001's "atk", Motivation.json's Elementid 7001) runs effect 7001's chain, its
	 * flight (skill_ani model_1) from the lead to the monster; when it has reached the monster, the monster shows the
	 * strike's damage (attack 100 times the stand-in's factor 4); the battle plays on to its win, which the game server
	 * holds.
	 */
	@Test
	public void attackRunsItsEffectToTheHit() throws Exception {
		MopupStageForm stage = toStage(1, 0);
		ExpeditionJobsTest.press(stage.fightBtn1);
		BattleScene battle = battle();
		ChainEffect[] flight = {null};
		DisplayObject[] hit = {null};
		GameStart.runFrames(() -> {
			if (flight[0] == null) {
				flight[0] = (ChainEffect) ExpeditionJobsTest.find(battle, w -> w instanceof ChainEffect);
			}
			hit[0] = ExpeditionJobsTest.find(battle, w -> "damage_text".equals(w.tagName));
			return hit[0] != null;
		}, 60000);
		assertNotNull("the lead's strike plays its effect", flight[0]);
		assertEquals(1001, flight[0].attacker.state4.boss.id);
		assertEquals(2001, flight[0].target.state4.boss.id);
		assertEquals(7001, flight[0].skillData.id);
		assertEquals("model_1", flight[0].effectFile);
		// the flight has ended (released) where the monster's damage shows (its last frame's step short of it at most)
		assertNull(flight[0].parent);
		assertEquals(hit[0].x, flight[0].x, 10);
		assertEquals(hit[0].y, flight[0].y, 10);
		assertEquals("-400", number(battle, hit[0]));
		won(battle);
		assertEquals(1, ExpeditionOps.stages(game.player(cId)).get(101)[1]);
	}
}
