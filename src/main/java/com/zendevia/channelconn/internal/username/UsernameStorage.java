package com.zendevia.channelconn.internal.username;

import com.zendevia.storage.KeyValueStorage;

/**
 * Holds the given KeyValueStorage, where the chat username is kept.
 */
public final class UsernameStorage {
   public final KeyValueStorage storage;

   public UsernameStorage(KeyValueStorage storage) {
      this.storage = storage;
   }

   public final void setValue(String key, String value) {
      storage.setValue(key, value);
   }

   public final void clearValue(String key) {
      storage.clearValue(key);
   }
}
