/*
 * Describes one map resource, such as a monster or item: display names, combat stats, rewards and
 * optional script strings. Instances can be cloned. They sort by combined damage plus defense.
 * Gold rewards are doubled when the player holds the "gold" tool.
 */
package com.melvomex.game.bean;

import android.text.TextUtils;

import com.melvomex.game.context.GameContext;

import java.io.Serializable;

public class ResourcePropertyBean extends BeanParent implements Serializable,Cloneable,Comparable<ResourcePropertyBean> {

    public String name;
    public String res;
    public String thumbnail;

    public int hp;
    public int damage;
    public int defense;
    public int exp;
    public int money;

    public boolean isBoss;
    public boolean isFirst;

    public String lifeDrain;
    public String damageAddition;

    public String action;
    public String message;
    public String dialogue;

    @Override
    public ResourcePropertyBean clone() {
        ResourcePropertyBean bean;
        try {
            bean = (ResourcePropertyBean) super.clone();
        } catch (CloneNotSupportedException e) {
            bean = new ResourcePropertyBean();
            bean.name = this.name;
            bean.res = this.res;
            bean.thumbnail = this.thumbnail;
            bean.hp = this.hp;
            bean.damage = this.damage;
            bean.defense = this.defense;
            bean.exp = this.exp;
            bean.money = this.money;
            bean.isBoss = this.isBoss;
            bean.isFirst = this.isFirst;
            bean.lifeDrain = this.lifeDrain;
            bean.damageAddition = this.damageAddition;
            bean.action = this.action;
            bean.message = this.message;
            bean.dialogue = this.dialogue;
        }
        return bean;
    }

    @Override
    public int compareTo(ResourcePropertyBean another) {
        return (this.damage + this.defense) - (another.damage + another.defense);
    }

    /**
     * With the lucky gold tool a money value of 25 gives 50. Otherwise it gives 25.
     */
    public int getMoney(GameContext context) {
        if (context.getGameMain().haveLuckyGold()) {
            return 2 * money;
        } else {
            return money;
        }
    }

    /**
     * Prefers thumbnail and falls back to res when thumbnail is null or empty.
     */
    public String getResourceName() {
        return TextUtils.isEmpty(thumbnail) ? res : thumbnail;
    }
}
