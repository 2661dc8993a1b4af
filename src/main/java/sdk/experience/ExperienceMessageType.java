package sdk.experience;

/**
 * List of the supported message types
 */
public enum ExperienceMessageType {
  // Sent to Experiences
  CONTENT_LOAD("experience-load"),
  EXPERIENCE_VIEWPORT("experience-viewport");

  /**
   * This is written into the envelope's "type", so changing it changes what the page receives.
   */
  private final String wireName;

  ExperienceMessageType(String wireName) {
    this.wireName = wireName;
  }

  @Override
  public String toString() {
    return wireName;
  }
}
