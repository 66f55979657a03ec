/*
 * Four facing directions, used as the hero position's direction.
 */
package com.melvomex.game.bean;

public enum Direction {
    up, down, left, right
}
