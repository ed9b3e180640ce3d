// Replacement of the QuickBlox SDK listener of this name (the SDK is not served): presence of a dialog's occupants.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBPresence;

public interface QBChatDialogParticipantListener {
    void processPresence(String dialogId, QBPresence presence);
}
