/*
 * Plain data holder whose two public fields are mutable and unchecked.
 */
package fenrovel;

/**
 * One row or cell of a desktop menu: its label and its drawable resource id.
 */
public class MenuEntry {
    public String label;
    public int icon;
}
