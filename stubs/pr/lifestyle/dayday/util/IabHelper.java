// Stand-in for the billing sample's IabHelper: the app only declares a field of this type.
package pr.lifestyle.dayday.util;

public class IabHelper {
}
