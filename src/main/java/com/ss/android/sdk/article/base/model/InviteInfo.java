package com.ss.android.sdk.article.base.model;

/**
 * The result of inviting a friend, handed to the feed list's handler (1005 when it worked) so
 * that the list can tell a failed invitation and refresh.
 */
public class InviteInfo {
}
