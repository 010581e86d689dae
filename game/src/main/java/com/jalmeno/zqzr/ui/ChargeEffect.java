package com.jalmeno.zqzr.ui;

/**
 * The charge effect a charged skill plays on its caster before the attack (BattleScene's
 * skillEffect). When its animation has played through, the battle resumes the charged action
 * (BattleScene.pendingSkill).
 */
final class ChargeEffect extends AnimationSprite {
    DisplayObject layer = null;
    BattleUnit caster = null;
    BattleScene battle = null;

    public final ChargeEffect updateTweens() { super.prepare(); return this; }

    public final int start() {
        startPlaying();
        return 0;
    }

    public final void onNamedEvent(final DisplayObject node, final String event) {
        if (event.compareTo("ANIMATION_FINISH") == 0 && battle != null) {
            battle.pendingSkill = true;
        }
    }
}
