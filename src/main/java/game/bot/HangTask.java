/*
 * Runs a per-tick hunting loop that cycles through three monster template ids (198, 199, 200),
 * each paired with its own map, and attacks only monsters whose template id equals the current
 * phase and whose level equals the stored level. Each update either travels to targetMap or, on
 * that map, picks a matching monster, may revive a dead party member, attacks with the current or
 * a substitute skill, and ends with finishTick(-1). When no matching monster remains, phase and
 * targetMap rotate. Once every phase has been seen with its map empty of live monsters, the
 * automation stops. phase, level and stepDone carry over between calls.
 */
package game.bot;

public final class HangTask extends BotTask {

    /**
     * phase is the monster template id being hunted (198, 199 or 200) and level the monster level
     * required; a monster is chosen only if both match.
     */
    private int phase, level;
    /**
     * One flag per phase, indexed by phase - 198, so 198→0, 199→1 and 200→2; a flag is set when
     * that phase's map had no live monster.
     */
    private boolean[] stepDone;

    /**
     * Starts on phase 199 at map 157 with level 0, the same pairing the rotation switch below
     * gives phase 199.
     */
    public HangTask() {
        super.init();
        targetMap = 157;
        enabled = true;
        targetZone = -2;
        phase = 199;
        level = 0;
        stepDone = new boolean[3];
    }

    public final void update() {
        try {
            // Recovery takes the whole tick, and nothing else runs until needsRecovery() reports
            // false.
            if (super.needsRecovery()) {
                recover(true);
                return;
            }
            // Off the target map, the else branch travels there; all hunting logic below assumes
            // the player stands on targetMap.
            if (targetMap == GameState.mapId) {
                Player player = Player.getSelf();
                // Labelled block: break work skips the rest of the tick's actions but still
                // reaches finishTick(-1).
                work:
                if (!isBusy()) {
                    Monster target = player.target;
                    // A new target is searched for when the current one is missing, has state 0 or
                    // is not visible, or when more than 5000 ms have passed since the last attack,
                    // so a target that is never hit is dropped after 5 s.
                    if ((target == null || target.state == 0 || !target.visible) || System.currentTimeMillis() - lastAttackTime > 5000L) {
                        Monster boss = null;
                        for (int i = 0; i < GameWorld.monsters.size(); i++) {
                            Monster m = (Monster) GameWorld.monsters.elementAt(i);
                            // Takes the first monster in list order that is alive (hp > 0, state
                            // neither 0 nor 1) and matches both phase and level; the old target is
                            // replaced even when the result is null.
                            if (m != null && m.hp > 0 && m.state != 0 && m.state != 1 && m.templateId == phase && m.level == level) {
                                boss = m;
                                break;
                            }
                        }
                        target = boss;

                        // Không thấy boss phù hợp: nếu bãi đã trống thì đánh dấu loại boss này xong, rồi chuyển sang loại kế tiếp
                        if (target == null && (System.currentTimeMillis() - lastAttackTime > 1000L) && !isWaiting()) {
                            // Reached only when the search found nothing, over 1000 ms have passed
                            // since the last attack and isWaiting() is false; allClear stays true
                            // only if no monster of any template or level on the map is alive.
                            boolean allClear = true;
                            for (int i = 0; i < GameWorld.monsters.size(); i++) {
                                Monster m = (Monster) GameWorld.monsters.elementAt(i);
                                if (m != null && m.hp > 0 && m.state != 0 && m.state != 1) {
                                    allClear = false;
                                    break;
                                }
                            }

                            if (allClear) {
                                // The flag is only ever set, so phases cleared in earlier rounds
                                // stay counted as done.
                                stepDone[phase - 198] = true;
                                // With all three phases cleared, the automation stops and the tick
                                // ends without rotating.
                                if (stepDone[0] && stepDone[1] && stepDone[2]) {
                                    GameConfig.stopAuto();
                                    break work;
                                }
                            }

                            // The rotation runs whether or not the map was clear. Starting from
                            // phase 199, the order is 199 → 200 (map 158) → 198 (map 159) → 199
                            // (map 157). On that last step, level 0 becomes 4, so later rounds
                            // hunt level-4 monsters.
                            switch (phase) {
                                case 198:
                                    phase = 199;
                                    targetMap = 157;
                                    if (level == 0) {
                                        level = 4;
                                    }
                                    break;
                                case 199:
                                    phase = 200;
                                    targetMap = 158;
                                    break;
                                case 200:
                                    phase = 198;
                                    targetMap = 159;
                                    break;
                            }
                            // Ends the tick, so the next update sees targetMap differ from mapId
                            // and travels first.
                            break work;
                        }
                    }

                    // Revival needs autoRevive on, a non-empty party, class id 6 and a living
                    // player, and it uses the first skill whose template type is 4.
                    if (Player.autoRevive && GameWorld.party.size() > 0 && player.classInfo.id == 6 && player.hp > 0) {
                        for (int i = 0; i < player.skills.size(); i++) {
                            Skill sk = (Skill) player.skills.elementAt(i);
                            if (sk == null || sk.template.type != 4) {
                                continue;
                            }

                            // If that skill is cooling down, revival is dropped for this tick and
                            // the attack code below still runs.
                            if (sk.isCooling()) {
                                break;
                            }
                            for (int j = 0; j < GameWorld.party.size(); j++) {
                                PartyMember pm = (PartyMember) GameWorld.party.elementAt(j);
                                // Skips the player's own entry, members with no player object and
                                // members still alive; the first dead member found is revived.
                                if (pm.playerId == player.id || pm.player == null || pm.player.hp > 0) {
                                    continue;
                                }

                                Player targetRev = pm.player;
                                // Moves next to the member only when more than 50 px off on either
                                // axis.
                                if (Math.abs(player.x - targetRev.x) > 50 || Math.abs(player.y - targetRev.y) > 50) {
                                    Player.moveTo(targetRev.x, targetRev.y);
                                }

                                Thread.sleep(500L);
                                NetworkSender.getInstance().revive(pm.playerId);
                                // Stamps lastUse and used as the attack path does, then break work
                                // skips attacking this tick.
                                sk.lastUse = System.currentTimeMillis();
                                sk.used = true;
                                player.say(GameWorld.skillNames[sk.template.id], 0);
                                Thread.sleep(1000L);
                                break work;
                            }
                            // Only the first type-4 skill is tried; when no member is dead, the
                            // loop ends here.
                            break;
                        }
                    }

                    if (currentSkill != null) {
                        // The target must still match phase and level; a null target from the
                        // search above falls through to finishTick(-1) without attacking.
                        if ((target != null) && target.visible && (target.templateId == phase) && (target.level == level)) {
                            Skill skill = currentSkill;
                            // With autoSwitchSkill on, a cooling current skill is swapped for the
                            // first other skill whose cooldown ends within 300 ms and which passes
                            // the filters below.
                            if (skill.isCooling() && Player.autoSwitchSkill) {
                                boolean canUseOther = false;
                                for (int i = 0; i < player.skills.size(); i++) {
                                    Skill otherSkill = (Skill) player.skills.elementAt(i);
                                    // Example: cooldown 1000 ms and lastUse 750 ms ago qualifies,
                                    // since 750 >= 700.
                                    if (otherSkill != null && System.currentTimeMillis() - otherSkill.lastUse >= otherSkill.cooldown - 300L) {
                                        if (otherSkill.template.type == 2) {
                                            // Type-2 skills are sent later with castBuff. Ids
                                            // 67–72 are skipped while mounted or with mount skills
                                            // off, id 31 unless useSkill31 is set, and id 15 while
                                            // hp is at or above hpPercent of maxHp (maxHp 2000 at
                                            // 40 gives 800).
                                            if ((player.mount != null || !Player.useMountSkills) && otherSkill.template.id >= 67 && otherSkill.template.id <= 72) {
                                                continue;
                                            } else if (!Player.useSkill31 && otherSkill.template.id == 31) {
                                                continue;
                                            } else if (otherSkill.template.id == 15 && player.hp >= ((player.maxHp * Player.hpPercent) / 100)) {
                                                continue;
                                            }

                                            // A buff skill is also skipped while a buff with its
                                            // effect id, or for skill 58 any buff of effect type
                                            // 7, has at least 2 whole seconds left by startTime.
                                            int curSecond = (int) (System.currentTimeMillis() / 1000L);
                                            boolean hasBuff = false;
                                            for (int k = 0; k < player.buffs.size(); k++) {
                                                Buff b = (Buff) player.buffs.elementAt(k);
                                                if (b != null && (b.effect.id == otherSkill.template.effectId || otherSkill.template.id == 58 && b.effect.type == 7) && b.duration - (curSecond - b.startTime) >= 2) {
                                                    hasBuff = true;
                                                    break;
                                                }
                                            }

                                            if (hasBuff) {
                                                continue;
                                            }
                                        } else if (otherSkill.template.type == 3 && target.level == 0 && target.hp > target.maxHp / 2
                                                ? otherSkill.template.id == 4 && (!Player.saveHp || player.hp >= ((player.maxHp * Player.hpPercent) / 100))
                                                : otherSkill.template.id != 7 && otherSkill.template.id != 16 && otherSkill.template.id != 25
                                                && otherSkill.template.id != 34 && otherSkill.template.id != 43
                                                || target.level == 0 && target.hp < target.maxHp / 2
                                                || (otherSkill.template.id == 7 || otherSkill.template.id == 16) && target.debuffed
                                                || (otherSkill.template.id == 25 || otherSkill.template.id == 34) && !target.slowable
                                                || otherSkill.template.id == 43 && !target.stunnable) {
                                            // For non-type-2 skills, the ternary picks the
                                            // rejection test. If the skill is type 3 and the
                                            // target is level 0 above half hp, it rejects id 4
                                            // when saveHp is off or hp is at or above hpPercent.
                                            // Otherwise it rejects ids outside 7, 16, 25, 34 and
                                            // 43, any skill against a level-0 target below half
                                            // hp, 7 and 16 on a debuffed target, 25 and 34 on a
                                            // target that is not slowable, and 43 on one that is
                                            // not stunnable.
                                            continue;
                                        }
                                        // The substitute is used for this tick only; currentSkill
                                        // is left unchanged.
                                        skill = otherSkill;
                                        canUseOther = true;
                                        break;
                                    }
                                }

                                if (canUseOther) {
                                    Thread.sleep(500L);
                                }
                            }

                            // Types 1 and 3 need range, so the player moves toward the target when
                            // it is farther than rangeX or rangeY on either axis; other types are
                            // sent from the current position.
                            if (skill.template.type == 1 || skill.template.type == 3) {
                                if (MathUtil.abs(player.x - target.x) > skill.rangeX || MathUtil.abs(player.y - target.y) > skill.rangeY) {
                                    moveToMonster(target);
                                }
                            }

                            NetworkSender.getInstance().selectSkill(skill.template.id);
                            if (skill.template.type == 2) {
                                NetworkSender.getInstance().castBuff();
                            } else {
                                // The shared target lists are rebuilt each attack: the chosen
                                // target first, then other monsters with state neither 0 nor 1
                                // within ±100 x and ±50 y of it, up to maxTargets entries.
                                // Example: maxTargets 3 with the target at (400, 200) adds at most
                                // two extras with x in 300..500 and y in 150..250.
                                targetMonsters.removeAllElements();
                                targetPlayers.removeAllElements();
                                if (target != null) {
                                    targetMonsters.addElement(target);
                                    for (int i = 0; i < GameWorld.monsters.size() && targetMonsters.size() + targetPlayers.size() < skill.maxTargets; i++) {
                                        Monster extra = (Monster) GameWorld.monsters.elementAt(i);
                                        if (extra.state != 0 && extra.state != 1 && !extra.equals(target) && target.x - 100 <= extra.x && extra.x <= target.x + 100 && target.y - 50 <= extra.y && extra.y <= target.y + 50) {
                                            targetMonsters.addElement(extra);
                                        }
                                    }
                                }
                                NetworkSender.getInstance().attack(targetMonsters, targetPlayers, 1);
                            }

                            // lastUse is stamped only once a full cooldown has passed, so sends
                            // made while cooling do not push the cooldown start later.
                            if (System.currentTimeMillis() - skill.lastUse >= skill.cooldown) {
                                skill.lastUse = System.currentTimeMillis();
                                skill.used = true;
                                if (!GameConfig.hideSkillChat) {
                                    player.say(GameWorld.skillNames[skill.template.id], 0);
                                }
                            }
                            // Feeds the 5000 ms retarget check and the 1000 ms rotation check
                            // above.
                            lastAttackTime = System.currentTimeMillis();
                            if (skill.template.id == 15) {
                                Thread.sleep(2000L);
                            }
                        }
                    }
                }
                // Runs on every tick spent on the target map, including ticks cut short by break
                // work.
                finishTick(-1);
            } else {
                goTo(targetMap, targetZone, targetX, targetY);
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked ones included, without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * The label follows level, changing from Lvl 0 to Lvl 4 after the first full rotation.
     */
    public final String toString() {
        return "Hang 9x Lvl " + level;
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape a method that declares none; the
     * RuntimeException return type only allows callers to write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
