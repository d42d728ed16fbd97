package rs.belnorex.android.global;

/**
 * Order price check messages. The tick size is appended to the two tick messages.
 */
public class StatMsg {

    public static String msgPrcTickMultiple = "Price should be multiple of ";
    public static String msgTrgPrcTickMultiple = "Trigger Price should be multiple of ";
    public static String msgFourDeciCheck = "Price can have maximum 4 digits after decimal point!";
    public static String msgTwoDeciCheck = "Price can have maximum 2 digits after decimal point!";
}
