package ggs.shared;

/**
 * A pending kibitz request: user from wants to watch player to.
 */
class KibReq
{
  KibReq(String from, String to, int id)
  {
    this.from = from;
    this.to = to;
    this.id = id;
  }

  /**
   * These fields are package-visible and not final, so any class in ggs.shared may change them.
   */
  String from;
  String to;
  int    id;
}
