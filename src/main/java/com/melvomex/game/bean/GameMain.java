/*
 * Holds one player's saved state: hero stats, inventory maps, opened floors, position, flags and
 * script variables. fromJson builds it from JSON through Gson and fills in empty collections.
 * equals and hashCode compare only the stats, two flags and the keys map. The script layer reads
 * and writes these public fields directly. getAdditionDamage uses an expression evaluator to let a
 * text formula replace the plain damage value.
 */
package com.melvomex.game.bean;

import android.text.TextUtils;

import com.melvomex.game.context.GameContext;
import com.melvomex.game.expression.ScriptUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameMain extends BeanParent implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, GameInformation.ToolProperty> tools;
    public Map<String, Integer> keys;
    public Set<Integer> mapOpen;
    
    public int floor;
    public int level;
    public int hp;
    public int damage;
    public int defense;
    public int money;
    public int exp;

    public boolean help;
    public boolean fly;
    public boolean isFinish;
    public boolean isIntroduce;

    public HeroPositionBean position;
    
    /**
     * Not defaulted by fromJson, so this stays null when the JSON lacks it.
     */
    public Map<String, Integer> gameArgs;
    
    /**
     * Gson leaves absent collection fields null. tools, keys and mapOpen are replaced by empty
     * ones so later code can use them without null checks.
     */
    public static GameMain fromJson(Gson gson, String json) {
        GameMain main = gson.fromJson(json,GameMain.class);
        if(main.tools == null) {
            main.tools = new HashMap<>();
        }
        if(main.keys == null) {
            main.keys = new HashMap<>();
        }
        if(main.mapOpen == null) {
            main.mapOpen = new HashSet<>();
        }
        return main;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameMain gameMain = (GameMain) o;

        if (floor != gameMain.floor) return false;
        if (level != gameMain.level) return false;
        if (hp != gameMain.hp) return false;
        if (damage != gameMain.damage) return false;
        if (defense != gameMain.defense) return false;
        if (money != gameMain.money) return false;
        if (exp != gameMain.exp) return false;
        if (help != gameMain.help) return false;
        if (fly != gameMain.fly) return false;
        // Requires keys to be non-null, which fromJson guarantees.
        return keys.equals(gameMain.keys);
    }

    /**
     * An empty formula gives the base damage. Otherwise the script result is truncated to int, so
     * 12.7 gives 12. A result that is not a Number also falls back to damage.
     */
    public int getAdditionDamage(GameContext context, String additionDamage) {
        int attackDamage = 0;
        if(TextUtils.isEmpty(additionDamage)) {
            attackDamage = damage;
        } else {
            Object damageObj = ScriptUtils.evalExpression(context, additionDamage);
            if(damageObj instanceof Number) {
                attackDamage = ((Number) damageObj).intValue();
            } else {
                attackDamage = damage;
            }
        }
        return attackDamage;
    }

    @Override
    public int hashCode() {
        int result = floor;
        result = 31 * result + level;
        result = 31 * result + hp;
        result = 31 * result + damage;
        result = 31 * result + defense;
        result = 31 * result + money;
        result = 31 * result + exp;
        result = 31 * result + (help ? 1 : 0);
        result = 31 * result + (fly ? 1 : 0);
        result = 31 * result + keys.hashCode();
        return result;
    }

    /**
     * True when tools has an entry under "gold". ResourcePropertyBean.getMoney doubles its reward
     * in that case.
     */
    public boolean haveLuckyGold() {
        return tools.containsKey("gold");
    }

}
