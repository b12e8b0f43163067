package ch.garsavel.timely.sync;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Makes the etag for each revision this device sends: a new random value every time, so no other
 * copy can carry it by chance.
 */
public class EtagGenerator {

  @Inject
  public EtagGenerator() {
  }

  public String generate() {
    return UUID.randomUUID().toString();
  }
}
