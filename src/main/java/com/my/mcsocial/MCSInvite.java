package com.my.mcsocial;

/**
 * An invitation to the game.
 */
public class MCSInvite {
}
