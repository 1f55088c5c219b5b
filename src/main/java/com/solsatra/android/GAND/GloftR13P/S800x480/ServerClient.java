/*
 * Talks to a remote service over HTTP GET for the game. The configured constructor reads service
 * addresses and a GGI value from the application properties. It also loads or creates a per-device
 * identifier kept in the "UUID" record store, and both values sit in static fields shared by every
 * instance. Status and report requests are built as pipe-delimited text, packed by encodeData into
 * a URL-safe 6-bit alphabet and handed to the HttpRequest in requester. The caller then polls
 * getStatus, and once a request has finished it calls handleResponse, handleItemsResponse or
 * checkUnlock to turn the reply into raw bytes, an item list or an unlock code and to replace the
 * pending code -100.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.core.config.AudioConfig;
import app.platform.storage.RecordStorage;
import com.solsatra.android.useragent.AppContext;
import java.io.InputStream;
import java.util.Random;

public class ServerClient {
    /**
     * Shared across instances: sendReport sets it, and applyResult clears it, as does
     * handleResponse when the request failed.
     */
    public static boolean busy = false;
    protected static long lastRequestTime = 0L;
    private static boolean debugFlag = false;
    /**
     * ggiId and uuid are filled by the configured constructor and read by sendReport and
     * sendStatus; if that constructor has not run, StringBuffer appends them as the text "null".
     */
    protected static String ggiId;
    protected static String uuid;
    protected static String pendingUrl = null;
    protected static int counter = 0;
    /**
     * Result code read through getStatus: -100 while a request is pending or was refused for a
     * null argument, 0 on success, -2 on transport error, 71 or 72 from parseItems, and 40 or a
     * server-supplied number from checkUnlock.
     */
    protected int lastErrorCode;
    private String serverConfigUrl = null;
    protected String serverUrl = null;
    protected String dwUrl = null;
    protected String extraUrl = null;
    protected String phpVersion = null;
    protected String extraInfo = null;
    protected boolean resultReady = false;
    /**
     * -666666 marks the unset state for this and the other int state fields; resetState puts it
     * back.
     */
    private int savedState = -666666;
    private String[] cachedNames = null;
    private String[] cachedValues = null;
    private int[] cachedKeys = null;
    private int[] cachedFlags = null;
    private int[][] cachedTable = null;
    private int cachedIndex = 0;
    private int stateA = -666666;
    private int stateB = -666666;
    private int[] cachedStates = null;
    private String lastResponse = null;
    private String lastSuffix = null;
    private boolean confirmed = false;
    /**
     * Parallel arrays indexed by item position and filled by parseItems; only the first itemCount
     * entries hold data, and the fixed size of 128 caps how many items a reply may list.
     */
    private String[] itemNames = new String[128];
    private String[] itemValues = new String[128];
    private int[] itemCodes = new int[128];
    private int[] itemSizes = new int[128];
    private int itemCount = 0;
    /**
     * Body of the last finished download, stored by applyResult.
     */
    private byte[] responseBytes = null;
    private int responseLength = -1;
    private String sessionId = null;
    private String payload = null;
    private String token = null;
    private String signature = null;
    protected String baseUrl = null;
    protected ConnectionHolder connection = null;
    protected DataStore dataStore = null;
    private String hostName = null;
    /**
     * The default of 18 is restored by resetConnection through setRetryLimit.
     */
    private int retryLimit = 18;
    private byte mode = 0;
    private boolean enabled = false;
    private boolean active = false;
    /**
     * Filled from field 2 of a SUCCESS reply in checkUnlock; empty until then.
     */
    private String unlockCode = "";
    private int responseCode = 0;
    /**
     * Performs every network call; the polling methods read its progress, error and response
     * fields.
     */
    protected HttpRequest requester;
    protected String gameVersion;
    protected String gameParamCount;
    protected String gameParamType;
    private long startTime;
    private long endTime;
    private int lastStatus;

    /**
     * Leaves this instance's URLs unset, so dwUrl is null and sendReport or sendStatus stop in
     * sendRequest with lastErrorCode -100.
     */
    public ServerClient() {
        this.requester = new HttpRequest();
    }

    /**
     * The expected layout is status in field 1 (3 means items follow, 1 gives error 71), count in
     * field 2 (1 to 128), then four fields per item from field 3: name, size, value, code. For
     * example "x|3|1|n|10|v|7" yields one item. A non-numeric size or code field throws
     * NumberFormatException out of this method.
     * A reply with fewer fields than its count needs gives error 72.
     */
    private boolean parseItems(String response) {
        int codeIndex = 0;
        // Clearing first means a failed parse leaves no items from an earlier reply.
        clearItems();
        String status = getFieldAt(response, 1);
        // A missing status field gives null, which Integer.parseInt rejects with
        // NumberFormatException.
        if (Integer.parseInt(status) == 1) {
            this.lastErrorCode = 71;
            return false;
        }
        if (Integer.parseInt(status) != 3) {
            this.lastErrorCode = 72;
            return false;
        }
        int count = Integer.parseInt(getFieldAt(response, 2));
        // The upper bound is the length of the item arrays, so count always fits their slots.
        if (count < 0 || count > this.itemNames.length) {
            this.lastErrorCode = 72;
            return false;
        }
        // The last item's code is field 2 + 4 * count.
        if (getFieldAt(response, 2 + 4 * count) == null) {
            this.lastErrorCode = 72;
            return false;
        }
        this.itemCount = count;
        if (this.itemCount == 0) {
            this.lastErrorCode = 72;
            return false;
        }
        // Each pass reads four consecutive fields and leaves fieldIndex on the next item's name;
        // item i starts at field 3 + 4 * i, so the second item's name is field 7.
        int fieldIndex = 3;
        for (int i = 0; i < this.itemCount; i++) {
            int sizeIndex = fieldIndex + 1;
            String name = getFieldAt(response, fieldIndex);
            // An empty field is stored as null rather than as an empty string.
            if (name.length() != 0) {
                this.itemNames[i] = name;
            } else {
                this.itemNames[i] = null;
            }
            fieldIndex = sizeIndex + 1;
            String size = getFieldAt(response, sizeIndex);
            this.itemSizes[i] = Integer.parseInt(size);
            int nextCodeIndex = fieldIndex + 1;
            String value = getFieldAt(response, fieldIndex);
            if (value.length() != 0) {
                this.itemValues[i] = value;
            } else {
                this.itemValues[i] = null;
            }
            codeIndex = nextCodeIndex;
            int nextNameIndex = codeIndex + 1;
            String code = getFieldAt(response, codeIndex);
            this.itemCodes[i] = Integer.parseInt(code);
            fieldIndex = nextNameIndex;
        }
        this.lastErrorCode = 0;
        return true;
    }

    // Packs the string into 6-bit groups, each mapped to a URL-safe character.
    private String encodeData(String data) {
        // Leaves room for one character per 6 bits plus slack: a 1-character input has 8 bits,
        // giving 8 / 6 = 1, and since 8 % 6 = 2 the capacity becomes 3, while the loop writes 2.
        int capacity = data.length() * 8 / 6;
        if (data.length() * 8 % 6 != 0) {
            capacity += 2;
        } else {
            capacity++;
        }

        // getBytes uses the platform default charset.
        byte[] inputBytes = data.getBytes();
        byte[] outputBytes = new byte[capacity];

        for (int i = 0; i < capacity; i++) {
            outputBytes[i] = 0;
        }

        // bitsRemaining counts the bits of the current byte not yet emitted; groups are taken from
        // the low bits upward.
        int inputIndex = 0;
        int bitsRemaining = 8;
        int written = 0;

        while (inputIndex < data.length()) {
            // Shifts away the bits already emitted, leaving the unsent high bits of the current
            // byte at the bottom.
            int chunk = (255 & inputBytes[inputIndex]) >> 8 - bitsRemaining;
            // With fewer than 6 bits left, it moves to the next byte and places that byte's low
            // bits above the leftover ones; that byte then has 8 - (6 - old bitsRemaining) bits
            // left, which is bitsRemaining + 2.
            if (bitsRemaining < 6) {
                ++inputIndex;
                if (inputIndex < data.length()) {
                    chunk |= inputBytes[inputIndex] << bitsRemaining;
                    bitsRemaining += 2;
                }
            } else {
                // With six or more bits left, this group comes wholly from the current byte, and a
                // byte that is used up exactly moves the index on to the next byte.
                bitsRemaining -= 6;
                if (bitsRemaining == 0) {
                    bitsRemaining = 8;
                    ++inputIndex;
                }
            }

            // Masks to 6 bits before mapping. For "A" (65) the first group is 65 & 63 = 1, then 65
            // >> 6 = 1 with no further byte, so the output is "bb".
            outputBytes[written] = this.toBase64Char((byte) (chunk & 63));
            ++written;
        }

        // Only the written characters are returned; the rest of the buffer is ignored.
        return new String(outputBytes, 0, written);
    }

    public static final InputStream getResourceStream(Class cls, String resourceName) {
        // The class argument is not used; the lookup goes by resource name alone through
        // AppContext.
        return AppContext.getResourceAsStream(resourceName);
    }

    // Returns the field at the given index of a separator-delimited string, or null if there is none.
    private String getField(String data, int index, char separator) {
        int startIndex = 0;
        // The first separator search starts at position 1, so a separator at position 0 does not
        // end field 0.
        int endIndex = data.indexOf(separator, startIndex + 1);
        int count = index;

        String result;

        search: {
            // Each pass steps one field right: the old end separator becomes the start. startIndex
            // turns -1 once the fields run out, and the method then returns null. For "x|3|1" and
            // index 3, the third step sets startIndex to -1.
            while (true) {
                if (count <= 0) {
                    if (startIndex == -1) {
                        result = null;
                        break search;
                    }
                    break;
                }
                if (startIndex == -1) {
                    result = null;
                    break search;
                }

                --count;
                startIndex = endIndex;
                endIndex = data.indexOf(separator, endIndex + 1);
            }

            // The last field has no closing separator and runs to the end of the string.
            if (endIndex == -1) {
                endIndex = data.length();
            }

            byte skip = 0;
            // For an index above 0, startIndex points at the separator itself, so it is skipped;
            // field 0 starts at position 0.
            if (index > 0) {
                skip = 1;
            }

            startIndex += skip;
            // Two adjacent separators give an empty string, not null: "a||b" at index 1 yields "".
            if (startIndex == endIndex) {
                result = "";
                return result;
            }

            if (startIndex > endIndex) {
                result = null;
                return result;
            }

            result = null;

            // Copies the characters between the separators; for "x|3|1" index 1 gives "3".
            try {
                char[] chars = new char[endIndex - startIndex];
                data.getChars(startIndex, endIndex, chars, 0);
                result = new String(chars);
            } catch (IndexOutOfBoundsException e) {
            }
        }

        return result;
    }

    /**
     * Takes the raw body from the finished request, marks success and releases the busy flag set
     * by sendReport.
     */
    private void applyResult(HttpRequest request) {
        this.responseBytes = request.responseData;
        this.lastErrorCode = 0;
        busy = false;
    }

    private byte toBase64Char(byte value) {
        // Maps 0-25 to 'a'-'z', 26-51 to 'A'-'Z', 52-61 to '0'-'9', 62 to '_' and 63 to '-', all
        // characters that need no escaping in a URL query.
        return value < 26 ? (byte) (value + 97)
                : (value < 52 ? (byte) (value + 39)
                : (value < 62 ? (byte) (value - 4) : (value == 62 ? (byte) 95 : (byte) 45)));
    }

    private void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }

    private String generateUuid() {
        // Builds 20 characters from 0-9 and a-y: the magnitude of nextInt() % 35 is 0 to 34,
        // digits under 10 get 48 added and the rest get 87, so 10 becomes 'a' and 34 becomes 'y'.
        byte[] bytes = new byte[20];
        Random random = new Random();
        // Seeded from the clock, so two calls in the same millisecond produce the same characters.
        random.setSeed(System.currentTimeMillis());
        for (int index = 0; index < 20; ++index) {
            int value = random.nextInt() % 35;
            if (value < 0) {
                value = -value;
            }
            bytes[index] = (byte) value;
            if (bytes[index] < 10) {
                bytes[index] = (byte) (bytes[index] + 48);
            } else {
                bytes[index] = (byte) (bytes[index] + 87);
            }
        }

        String text;
        try {
            text = new String(bytes, "UTF-8");
        } catch (Exception e) {
            text = "";
            if (debugFlag) {
                System.out.println("Error while decoding!");
            }
        }

        // The cast binds before the division, so the low 32 bits of the millisecond clock are
        // divided by 1000 and the suffix can carry a minus sign.
        String result = text + Integer.toString((int) System.currentTimeMillis() / 1000);
        return result;
    }

    /**
     * Returns cached lookups and state values to null and the -666666 sentinel, then asks the VM
     * to collect garbage.
     */
    private void resetState() {
        this.cachedNames = null;
        this.cachedKeys = null;
        this.cachedFlags = null;
        this.cachedTable = null;
        this.stateA = -666666;
        this.stateB = -666666;
        this.cachedStates = null;
        this.savedState = -666666;
        System.gc();
    }

    private void clearItems() {
        // Loops over the fixed 128 slots, the size the item arrays are created with.
        for (int index = 0; index < 128; index++) {
            this.itemNames[index] = this.itemValues[index] = null;
            this.itemSizes[index] = this.itemCodes[index] = 0;
        }
        this.itemCount = 0;
    }

    /**
     * Drops the connection objects and restores mode, active and the retry limit to their initial
     * values.
     */
    private void resetConnection() {
        this.connection = null;
        this.dataStore = null;
        this.mode = 0;
        this.active = false;
        setRetryLimit(18);
    }

    public static final void setDebug(boolean debug) {
        // The flag is static, so it turns console logging on or off for every instance.
        if (debugFlag != debug) {
            debugFlag = debug;
        }
    }

    /**
     * Resets every field to its declared initial value, then reads its settings from config;
     * useOldServer is fixed to true, so only the first branch runs and the ServConfigURL branch is
     * not reached.
     */
    public ServerClient(AudioConfig config) {
        this.requester = new HttpRequest();
        boolean useOldServer = true;
        boolean reportMissing = false;
        this.serverConfigUrl = null;
        this.serverUrl = null;
        this.dwUrl = null;
        this.extraUrl = null;
        this.phpVersion = null;
        this.extraInfo = null;
        this.resultReady = false;
        this.savedState = -666666;
        this.cachedNames = null;
        this.cachedValues = null;
        this.cachedKeys = null;
        this.cachedFlags = null;
        this.cachedTable = null;
        this.cachedIndex = 0;
        this.stateA = -666666;
        this.stateB = -666666;
        this.cachedStates = null;
        this.lastResponse = null;
        this.lastSuffix = null;
        this.confirmed = false;
        this.itemNames = new String[128];
        this.itemValues = new String[128];
        this.itemCodes = new int[128];
        this.itemSizes = new int[128];
        this.itemCount = 0;
        this.responseBytes = null;
        this.responseLength = -1;
        this.sessionId = null;
        this.payload = null;
        this.token = null;
        this.signature = null;
        this.baseUrl = null;
        this.connection = null;
        this.dataStore = null;
        this.hostName = null;
        this.retryLimit = 18;
        this.mode = 0;
        this.enabled = false;
        this.active = false;
        this.unlockCode = "";
        this.responseCode = 0;

        if (useOldServer) {
            this.serverUrl = config.getProperty("XPlayerURL");
            ggiId = config.getProperty("GGI");
            this.dwUrl = config.getProperty("XPlayDWURL");
            // Returning here also skips calling resetState.
            if (this.serverUrl == null || ggiId == null) {
                if (reportMissing) {
                    System.out.println("Please check that you have fields XPlayerURL, GGI in .jad file");
                    return;
                }

                return;
            }

            if (debugFlag) {
                System.out.println("Use Old XPlayer");
                System.out.println(new StringBuffer().append("Server: URL").append(this.serverUrl).toString());
                System.out.println(new StringBuffer().append("GGI: ").append(ggiId).toString());
                System.out.println(new StringBuffer().append("PHP Ver: ").append(this.phpVersion).toString());
            }

            this.phpVersion = new StringBuffer().append("").append(1).toString();

            // Loads the device identifier from record 1 of the "UUID" store, or creates one and
            // stores it so later runs reuse the same value.
            RecordStorage store = null;
            try {
                store = RecordStorage.open("UUID", true);
                if (store.getNumRecords() >= 1) {
                    byte[] record = store.getRecord(1);
                    uuid = new String(record, "UTF-8");
                } else {
                    uuid = this.generateUuid();
                    byte[] uuidBytes = uuid.getBytes("UTF-8");
                    if (store.getNumRecords() >= 1) {
                        store.setRecord(1, uuidBytes, 0, uuidBytes.length);
                    } else {
                        store.addRecord(uuidBytes, 0, uuidBytes.length);
                    }
                }
            } catch (Exception e) {
            } finally {
                try {
                    store.close();
                } catch (Exception e) {
                }
            }
        } else {
            this.serverConfigUrl = config.getProperty("ServConfigURL");
            ggiId = config.getProperty("GGI");
            this.gameVersion = config.getProperty("GameVer");
            this.gameParamCount = config.getProperty("GameParamCount");
            this.gameParamType = config.getProperty("GameParamType");

            if (this.serverConfigUrl == null || ggiId == null || this.gameVersion == null) {
                if (reportMissing) {
                    System.out.println("Please check that you have fields ServConfigURL, GGI in .jad file");
                }

                return;
            }

            if (debugFlag) {
                System.out.println("Use New XPlayer");
                System.out.println(new StringBuffer().append("Config Server: ").append(this.serverConfigUrl).toString());
                System.out.println(new StringBuffer().append("GGI: ").append(ggiId).toString());
                System.out.println(new StringBuffer().append("Game Ver: ").append(this.gameVersion).toString());
            }

            if (true) {
                this.startTime = 0L;
                this.endTime = 0L;
            }

            this.resetConnection();
        }

        if (this.requester == null) {
            this.requester = new HttpRequest();
        }

        // Reached only when the required properties were present; marks the last status as unset
        // and clears cached state.
        this.lastStatus = -666666;
        this.resultReady = false;
        this.resetState();
    }

    protected void sendRequest(String url, String data, String version) {
        // Marks the request pending before any check, so a null url or data leaves -100 in
        // lastErrorCode and sends nothing.
        this.lastErrorCode = -100;
        if (url == null || data == null) {
            return;
        }

        if (false) {
            lastRequestTime = System.currentTimeMillis();
        }

        if (debugFlag) {
            System.out.println(new StringBuffer().append("XPlayer.SendByGet(): ").append(data).toString());
        }

        // The text is sent encoded in the b parameter, with the version first as v when given:
        // version "2" gives "?v=2&b=" followed by the encoded text.
        String query = this.encodeData(data);
        if (version != null) {
            query = new StringBuffer().append("?v=").append(version).append("&b=").append(query).toString();
        } else {
            query = new StringBuffer().append("?b=").append(query).toString();
        }

        this.requester.sendByGet(url, query);
    }

    public void cancel() {
        if (false) {
            lastRequestTime = 0L;
        }

        this.requester.cancel();
    }

    public String getItemName(int index) {
        // Indexes at or above itemCount but below 128 return null, since clearItems emptied them;
        // 128 or more throws ArrayIndexOutOfBoundsException.
        return this.itemNames[index];
    }

    /**
     * The value field of an item, which holds the address of its data.
     */
    public String getUrl(int index) {
        return this.itemValues[index];
    }

    /**
     * Fetches the address as it is, with no encoded query; the body comes through handleResponse.
     */
    public void startDownload(String url) {
        // Sets the pending code, which stays until handleResponse records the outcome after
        // completion.
        this.lastErrorCode = -100;
        this.requester.sendByGet(url, "");
    }

    public void stopRequest() {
        if (false) {
            lastRequestTime = 0L;
        }

        this.requester.abort();
    }

    public int getStatus() {
        // Checks in order: -1 while in progress, -2 if the requester reports cancellation,
        // otherwise lastErrorCode. That code stays -100 after a finished request until a handle
        // method or checkUnlock records the outcome.
        return this.requester.isInProgress() ? -1 : (this.requester.cancelled ? -2 : this.lastErrorCode);
    }

    /**
     * Meant to be called after getStatus stops returning -1: an error sets -2, otherwise the text
     * reply is parsed into items. While the request runs, it does nothing.
     */
    public void handleItemsResponse() {
        if (!this.requester.isInProgress()) {
            if (this.requester.hasError()) {
                this.lastErrorCode = -2;
            } else if (this.requester.responseText != null) {
                this.parseItems(this.requester.responseText);
            }
        }
    }

    /**
     * Binary counterpart of handleItemsResponse; on error it also clears busy itself, since
     * applyResult is not reached.
     */
    public void handleResponse() {
        if (!this.requester.isInProgress()) {
            if (this.requester.hasError()) {
                this.lastErrorCode = -2;
                busy = false;
            } else if (this.requester.responseData != null) {
                this.applyResult(this.requester);
            }
        }
    }

    /**
     * Sends function 5 to dwUrl: params "a" builds "f|5|i|<GGI>|u|<uuid>|p|a|" before encoding. It
     * sets busy, which handleResponse or applyResult clears.
     */
    public void sendReport(String params) {
        if (params == null) {
            this.lastErrorCode = -100;
            return;
        }

        busy = true;
        String prefix = new StringBuffer().append("f|5|i|").append(ggiId).append("|").toString();
        String withUser = new StringBuffer().append(prefix).append("u|").append(uuid).append("|").toString();
        String request = new StringBuffer().append(withUser).append("p|").append(params).append("|").toString();
        this.sendRequest(this.dwUrl, request, null);
    }

    public byte[] getResponseBytes() {
        return this.responseBytes;
    }

    protected String getFieldAt(String data, int index) {
        // Every reply is parsed with '|' between fields.
        return this.getField(data, index, '|');
    }

    public boolean checkUnlock() {
        // Returns false only while the request runs; every other path returns true with the
        // outcome in lastErrorCode.
        if (this.requester.isInProgress()) {
            return false;
        }

        if (this.requester.cancelled) {
            return true;
        }

        if (this.requester.responseText != null && this.requester.responseText != "") {
            // Field 0 carries SUCCESS or FAILURE; any other text, or no reply, ends with error 40.
            String status = this.getFieldAt(this.requester.responseText, 0);
            String code;
            try {
                if (status.equals("FAILURE")) {
                    code = this.getFieldAt(this.requester.responseText, 1);
                    // A numeric second field becomes the error code, so "FAILURE|12" gives 12.
                    this.lastErrorCode = Integer.parseInt(this.getFieldAt(this.requester.responseText, 1));
                    return true;
                }
            } catch (NumberFormatException e) {
                // A non-numeric code falls back to 40, unless it contains "PB"; then the digits
                // after its first two characters are used, so "FAILURE|PB12" gives 12.
                this.lastErrorCode = 40;
                code = this.getFieldAt(this.requester.responseText, 1);
                if (code.indexOf("PB") != -1) {
                    try {
                        this.lastErrorCode = Integer.parseInt(code.substring(2, code.length()));
                    } catch (NumberFormatException e2) {
                    }
                }

                return true;
            }

            if (status.equals("SUCCESS")) {
                // The unlock code is the third field, so "SUCCESS|x|ABC" stores "ABC".
                this.unlockCode = this.getFieldAt(this.requester.responseText, 2);
                this.lastErrorCode = 0;
                return true;
            }
        }

        this.lastErrorCode = 40;
        return true;
    }

    public String getUnlockCode() {
        return this.unlockCode;
    }

    /**
     * Works like sendReport but takes any function number, makes the p field optional and leaves
     * busy unchanged: functionId 3 with null params gives "f|3|i|<GGI>|u|<uuid>|".
     */
    public void sendStatus(int functionId, String params) {
        String request;
        if (params != null) {
            request = new StringBuffer().append("f|").append(functionId).append("|i|").append(ggiId).append("|").toString();
            request = new StringBuffer().append(request).append("u|").append(uuid).append("|").toString();
            request = new StringBuffer().append(request).append("p|").append(params).append("|").toString();
        } else {
            request = new StringBuffer().append("f|").append(functionId).append("|i|").append(ggiId).append("|").toString();
            request = new StringBuffer().append(request).append("u|").append(uuid).append("|").toString();
        }

        this.sendRequest(this.dwUrl, request, null);
    }

    public void sendPurchase(String url, String itemId, String itemType, String contentId, String purchaseInfo, String extraData) {
        // Drops any request still running before this one starts.
        this.requester.cancel();
        String separator = "|";
        // The separator is always the URL-encoded pipe "%7C", since the condition is constant.
        if (true) {
            separator = "%7C";
        }

        // Builds "b=contentpurchase%7C<contentId>%7C<itemId>%7C<itemType>%7C" followed by
        // purchaseInfo; unlike sendRequest, the text is not 6-bit encoded and carries no leading
        // "?".
        String prefix = new StringBuffer().append("b=").append("contentpurchase").append(separator).toString();
        prefix = new StringBuffer().append(prefix).append(contentId).append(separator).toString();
        prefix = new StringBuffer().append(prefix).append(itemId).append(separator).append(itemType).append(separator).toString();

        StringBuffer buffer = new StringBuffer();
        buffer.append(prefix);
        buffer.append(purchaseInfo);

        // extraData goes in a separate d parameter only when it is non-empty.
        if (!extraData.equals("")) {
            buffer.append("&d=");
            buffer.append(extraData);
        }

        String query = buffer.toString();
        // Marks the purchase pending until its reply is handled.
        this.lastErrorCode = -100;
        if (false) {
            lastRequestTime = System.currentTimeMillis();
        }

        if (debugFlag) {
            System.out.println(new StringBuffer().append("XPlayer.SendByGet(): ").append(query).toString());
        }

        this.requester.sendByGet(url, query);
    }
}
