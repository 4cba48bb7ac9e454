/*
 * Keeps a bound card's forum counts current: when ForumManager reports a changed forum id, the
 * listener fetches the fresh Forum from the holder's ForumManager and copies its participant and
 * talk counts into the matching entry of the card's forumItems. Nothing changes when the card has
 * no forum list or the manager returns null for that id.
 */
package com.ss.android.sdk.minusscreen.feed.ui.card;

import java.util.Iterator;
import java.util.List;

import com.ss.android.sdk.minusscreen.common.control.ForumManager;
import com.ss.android.sdk.minusscreen.common.model.forum.Forum;

class CardStateListener implements ForumManager.ForumListener {
   final CardViewHolder mOwner;

   CardStateListener(CardViewHolder owner) {
      this.mOwner = owner;
   }

   @Override
   public void onForumChanged(long forumId) {
      List<Forum> forums = this.mOwner.mCard.forumItems;
      Forum updated = this.mOwner.mCardController.getForumItem(forumId);
      if (forums != null && updated != null) {
         Iterator<Forum> iterator = forums.iterator();
         Forum forum;
         // Only the first forum with a matching id is updated
         do {
            if (!iterator.hasNext()) {
               return;
            }

            forum = iterator.next();
         } while(forum.forumId != updated.forumId);

         forum.participantCount = updated.participantCount;
         forum.talkCount = updated.talkCount;
      }

   }
}
