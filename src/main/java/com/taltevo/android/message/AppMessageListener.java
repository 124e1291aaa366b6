package com.taltevo.android.message;

import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;

/**
 * Takes the message batches MessageReceiver delivers for one app id.
 */
public interface AppMessageListener {
    void onMessage(List<MessageDTO> messageDTOList);
}
