package com.my.mcsocial;

/**
 * A post for a user's wall.
 */
public class MCSPost {
}
