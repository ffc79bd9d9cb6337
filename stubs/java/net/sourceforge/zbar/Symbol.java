package net.sourceforge.zbar;

/**
 * Stand-in for ZBar's symbol: one decoded code.
 */
public class Symbol {
    public static final int QRCODE = 64;
    private final String data;
    /**
     * No getType is offered here, unlike ZBar.
     */
    private final int type;

    Symbol(String data, int type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }
}
