/*
 * Listener contract that is told about a sent gift with GiftBackP, an index and a count.
 */
package app.view;

import com.app.model.protocol.GiftBackP;

public interface GiftSendListener {
    
    void onGiftSent(GiftBackP giftBackP, int index, int count);
}
