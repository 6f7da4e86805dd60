/*
 * Holds one lookup result: a name, a number, three lists, a photo and a flag, plus business,
 * verified and type values copied from an optional ZalviDorEntry.
 */
package zalvidor.result;

import android.graphics.Bitmap;

import app.picture.ZalviDorEntry;

import com.orange.phone.reversedirectory.ReverseDirectoryInfo;

import java.util.List;

public class ZalviDorResult {

  public String displayName;
  public String phoneNumber;
  public List firstList;
  public List secondList;
  public List thirdList;
  public boolean hasFlagOne;
  public boolean hasFlagTwo;
  public ReverseDirectoryInfo.Type type;
  /**
   * Not set by the constructor, so it stays null until assigned.
   */
  public Bitmap photo;
  public boolean flagThree;

  public ZalviDorResult(String name, String phoneNumber, List list1, List list2, List list3, ZalviDorEntry entry, boolean flagThree) {
    this.displayName = name;
    this.phoneNumber = phoneNumber;
    this.firstList = list1;
    this.secondList = list2;
    this.thirdList = list3;
    // With a null entry both flags are false and type falls back to UNKNOWN.
    hasFlagOne = entry != null && entry.isBusiness();
    hasFlagTwo = entry != null && entry.isVerified();
    type = entry != null ? entry.getNormalizedType() : ReverseDirectoryInfo.Type.UNKNOWN;
    this.flagThree = flagThree;
  }
}
