/*
 * Records the hero's grid cell and facing. copy makes a new instance and set overwrites an
 * existing one. Equality and hashing look only at x and y, so the same cell with a different
 * direction counts as equal.
 */
package com.melvomex.game.bean;

import java.io.Serializable;

public class HeroPositionBean extends BeanParent implements Serializable,Cloneable {

    private static final long serialVersionUID = 1L;
    
    public int x;
    public int y;
    
    public Direction direction;
    
    /**
     * Builds a fresh instance field by field, sharing the direction reference.
     */
    public HeroPositionBean copy() {
        HeroPositionBean bean = new HeroPositionBean();
        bean.x = this.x;
        bean.y = this.y;
        bean.direction = this.direction;
        return bean;
    }

    /**
     * Ignores direction on purpose of the hash contract below: only coordinates are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeroPositionBean that = (HeroPositionBean) o;

        if (x != that.x) return false;
        return y == that.y;
    }

    @Override
    public int hashCode() {
        int result = x;
        result = 31 * result + y;
        return result;
    }

    /**
     * Copies all three fields from position into this instance. A null argument throws
     * NullPointerException.
     */
    public void set(HeroPositionBean position) {
        this.x = position.x;
        this.y = position.y;
        this.direction = position.direction;
    }

    @Override
    public String toString() {
        return "" +"["+ x + "," + y +
                "," + direction +
                "]";
    }
}
