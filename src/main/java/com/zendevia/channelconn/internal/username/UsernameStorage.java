package com.zendevia.channelconn.internal.username;

import com.zendevia.storage.KeyValueStorage;

/**
 * Only holds the given KeyValueStorage; this class itself performs no reads or writes.
 */
public final class UsernameStorage {
   public final KeyValueStorage storage;

   public UsernameStorage(KeyValueStorage storage) {
      this.storage = storage;
   }
}
