/*
 * Drives a database download as a state machine run once per frame. init reads the app properties,
 * builds the CRC table and syncs the stored database. After that, update moves through screen and
 * step values: it asks the server about dbName, fetches the payload, and then either parses a
 * version list or unpacks, CRC-checks and syncs the database. Transitions go only through
 * setScreen and setStep, and setScreen resets step to 0. init must run before any checksum check,
 * because crc32 reads crcTable.
 */
package com.solsatra.android.GAND.GloftR13P.S800x480;

import com.solsatra.android.useragent.AppContext;

import java.io.InputStream;

public class DbDownloader extends GameUtil {
    public static final int[] bitMasks = {15, 15, 127};
    public static final int[] bitWidths = {4, 4, 4};
    private static int[] crcTable = null;
    public static ServerClient downloader = null;
    public static boolean downloadEnabled = false;
    public static boolean dbReady = false;
    public static boolean ownDbSession = false;
    public static boolean useDownloadDb = false;
    public static String dbName;
    private static StringBuffer textBuffer = new StringBuffer("");
    public static String inputText = "";
    public static String candidateText = "";
    public static String lastText = "";
    public static String[] textLines = {"", "", ""};
    public static boolean inputFlag = false;
    public static int[] dbIndexes = {0, 1, 2};
    /**
     * Works out to 15 + 8 + 1 + 15 = 39, using the first two bitMasks entries.
     */
    public static final int headerSize = bitMasks[0] + 8 + 1 + bitMasks[1];
    public static int[] fieldWidths = {1, 1, 1};
    public static final char[][] keypadChars = {new char[]{'0'}, new char[]{'1', '_', '.', '@'}, new char[]{'A', 'B', 'C', '2'}, new char[]{'D', 'E', 'F', '3'}, new char[]{'G', 'H', 'I', '4'}, new char[]{'J', 'K', 'L', '5'}, new char[]{'M', 'N', 'O', '6'}, new char[]{'P', 'Q', 'R', 'S', '7'}, new char[]{'T', 'U', 'V', '8'}, new char[]{'W', 'X', 'Y', 'Z', '9'}};
    static boolean shiftFlag = false;
    static boolean capsFlag = false;
    static boolean numericFlag = false;
    static int step;
    static int prevStep;
    static int errorCode;
    static int screen;
    static int prevScreen;
    static int lastKey = 0;
    static int keyPressCount = 0;
    static int frameCount = 0;
    public static boolean useIndexDb = false;
    public static byte inputMode = 0;
    public static int lastVersion = 0;
    public static int newVersion = 0;
    public static byte cursorMode = 0;
    public static int cursorPos = 0;
    public static int scrollPos = 0;
    public static String statusText = "";
    public static boolean testMode = false;

    DbDownloader(Object midlet, Object display) {
        super(midlet, display);
    }

    /**
     * Returns only the segments that end in \r\n. For example, "a\r\nb\r\nc" gives {"a", "b"} and
     * the unterminated "c" is dropped. Text with no \r\n at all returns null rather than an empty
     * array. Break positions go into a fixed array of 100 entries, so text with more than 100
     * breaks throws ArrayIndexOutOfBoundsException.
     */
    public static String[] splitLines(String text) {
        int start = 0;
        int[] breaks = new int[100];
        int searchFrom = 0;
        int count = 0;
        int breakIndex;
        do {
            breakIndex = text.indexOf("\r\n", searchFrom);
            if (breakIndex != -1) {
                breaks[count] = breakIndex;
                searchFrom = breakIndex + 2;
                count++;
            }
        } while (breakIndex != -1);
        String[] lines = null;
        if (count != 0) {
            lines = new String[count];
            for (int i = 0; i < count; i++) {
                lines[i] = text.substring(start, breaks[i]);
                start = breaks[i] + 2;
            }
        }
        return lines;
    }

    // Maps a character of the custom alphabet (a-z, A-Z, 0-9, '_', '-') to its 6-bit value.
    private static byte decodeSixBit(byte b) {
        // Examples: 'a' gives 0, 'A' gives 26 and '0' gives 52. Any byte outside the alphabet
        // silently gives 0.
        if (b >= (byte) 97 && b <= (byte) 122) {
            return (byte) (b - 97);
        }
        if (b >= (byte) 65 && b <= (byte) 90) {
            return (byte) (b - 39);
        }
        if (b >= (byte) 48 && b <= (byte) 57) {
            return (byte) (b + 4);
        }
        if (b == (byte) 95) {
            return (byte) 62;
        }
        if (b == (byte) 45) {
            return (byte) 63;
        }
        return (byte) 0;
    }

    /**
     * The class argument is ignored, and the name is resolved through AppContext alone.
     */
    public static final InputStream loadResource(Class cls, String name) {
        return AppContext.getResourceAsStream(name);
    }

    /**
     * Only the text is kept and the three flags are ignored. update clears statusText at the start
     * of every frame, so a status shows only while the current step keeps setting it.
     */
    public static void setStatus(String text, boolean flag, boolean flag2, boolean flag3) {
        statusText = text;
    }

    // The last bytes hold a little-endian CRC32 of everything before them.
    public static boolean verifyChecksum(byte[] data, boolean longTrailer) {
        int trailerSize;
        if (longTrailer) {
            trailerSize = 5;
        } else {
            trailerSize = 4;
        }
        // At least one payload byte is required. Example with 10 bytes and a short trailer: the
        // CRC is computed over bytes 0 to 5 and compared with bytes 6 to 9. With the long trailer,
        // the CRC is read from bytes 5 to 8 and byte 9 is not checked.
        if (data.length < trailerSize + 1) {
            return false;
        }
        int crcOffset = data.length - trailerSize;
        // Depends on crcTable having been built by init, since crc32 indexes it directly.
        return ((((data[crcOffset] & 255) | ((data[crcOffset + 1] & 255) << 8)) | ((data[crcOffset + 2] & 255) << 16)) | ((data[crcOffset + 3] & 255) << 24)) == crc32(data, 0, crcOffset);
    }

    public static void selectDb(int type) {
        // Type 0 picks the version index, which update's download step parses as text. Any other
        // type picks the per-language database, which is unpacked and checksum-checked.
        if (type == 0) {
            dbName = "RF2013_DB_INDEX";
            useIndexDb = true;
        } else {
            // Russian uses the English database
            dbName = new StringBuffer().append("RF2013_DB_S8000_2M_").append(GameUtil.language == "RU" ? "EN" : GameUtil.language).toString();
            useIndexDb = false;
        }
    }

    public static void setScreen(int newScreen) {
        prevScreen = screen;
        screen = newScreen;
        // Resetting step makes every screen start at its first step. GLLib.stateChanged is
        // notified after each transition.
        step = 0;
        GLLib.stateChanged();
    }

    public static void setStep(int newStep) {
        prevStep = step;
        step = newStep;
        GLLib.stateChanged();
    }

    public static void init() {
        String hasDb = GloftR13P.instance.getProperty("RF-HAS-DOWNLOADABLE-DB");
        String url = GloftR13P.instance.getProperty("XPlayDWURL");
        String gameId = GloftR13P.instance.getProperty("GGI");
        if (testMode) {
            hasDb = "1";
            gameId = "GAME_ID_PLACEHOLDER";
            url = "http://dbserver.example/dw/download_xplayer_v1.php";
        }
        // All three properties must be present, or downloading stays off. testMode replaces them
        // with fixed values before this check.
        if (hasDb == null || gameId == null || url == null) {
            downloadEnabled = false;
            return;
        }
        // Only the value "1", after trimming, enables downloading. Any other value leaves
        // downloadEnabled as it was.
        if (hasDb.trim().equals("1")) {
            downloadEnabled = true;
            dbReady = true;
            dbIndexes[0] = -1;
        }
        if (downloadEnabled) {
            downloader = new ServerClient(GloftR13P.instance);
            // The table is built before the first sync and before update can reach verifyChecksum,
            // which needs it.
            buildCrcTable();
            dbData = syncDatabase(false, dbData, "RF10DB", -2);
        }
    }

    /**
     * Each call runs one step of the current screen and returns, so the transitions spread over
     * successive frames.
     */
    public static void update() {
        frameCount++;
        statusText = "";
        switch (screen) {
            case 6:
                switch (step) {
                    // Screen 6 asks the server about dbName, polls until the status is no longer
                    // -1, and then hands over to screen 7.
                    case 0:
                        downloader.sendStatus(15, dbName);
                        setStep(1);
                        return;
                    case 1: {
                        setStatus(GameUtil.getString(1182), true, true, false);
                        downloader.handleItemsResponse();
                        int status = downloader.getStatus();
                        // A status of -1 means the request is still pending, so this step repeats
                        // next frame. A status of 0 moves on, 71 shows message 1185 on screen 11,
                        // and any other value sets errorCode 5 and goes to screen 10.
                        if (status != -1) {
                            if (status == 0) {
                                downloader.stopRequest();
                                setStep(2);
                            } else if (status == 71) {
                                downloader.stopRequest();
                                errorMessage = GameUtil.getString(1185);
                                setScreen(11);
                            } else {
                                downloader.stopRequest();
                                errorCode = 5;
                                errorMessage = GameUtil.getString(1184);
                                setScreen(10);
                            }
                        }
                        // The cancel key is checked after the status, so a cancel in the same
                        // frame overrides the screen just chosen.
                        if (GameUtil.isKeyPressed(GLLib.cancelKey())) {
                            downloader.cancel();
                            errorMessage = GameUtil.getString(1181);
                            setScreen(11);
                        }
                        return;
                    }
                    case 2:
                        setStatus(GameUtil.getString(1192), false, true, false);
                        setScreen(7);
                        return;
                    default:
                        return;
                }
            case 7:
                switch (step) {
                    case 0:
                        downloader.startDownload(downloader.getUrl(0));
                        setStep(1);
                        return;
                    case 1: {
                        setStatus(GameUtil.getString(1182), true, true, false);
                        downloader.handleResponse();
                        int status = downloader.getStatus();
                        if (status != -1) {
                            if (status == 0) {
                                setStep(2);
                            } else {
                                downloader.stopRequest();
                                errorCode = 5;
                                errorMessage = GameUtil.getString(1184);
                                setScreen(10);
                            }
                        }
                        if (GameUtil.isKeyPressed(GLLib.cancelKey())) {
                            downloader.cancel();
                            errorMessage = GameUtil.getString(1181);
                            setScreen(11);
                        }
                        return;
                    }
                    case 2:
                        setStatus(GameUtil.getString(1182), true, true, false);
                        byte[] response = downloader.getResponseBytes();
                        // In index mode the text goes to parseVersionList, which chooses the next
                        // screen itself.
                        if (useIndexDb) {
                            parseVersionList(response);
                            return;
                        }
                        byte[] decoded = decodeBase64(response);
                        // The unpacked payload must end with a plain four-byte CRC. A mismatch is
                        // handled the same way as a failed download.
                        if (!verifyChecksum(decoded, false)) {
                            downloader.stopRequest();
                            errorCode = 5;
                            errorMessage = GameUtil.getString(1184);
                            setScreen(10);
                            return;
                        }
                        dbData = syncDatabase(true, decoded, "RF10DB", newVersion);
                        // lastVersion advances only after the checksum passes, so a failed
                        // download leaves later version checks comparing against the old number.
                        lastVersion = newVersion;
                        setStep(4);
                        // Step 4 then calls applyDownloadedDb on every frame while screen 7 stays
                        // at that step.
                        menuIndex = -1;
                        return;
                    case 4:
                        GameUtil.applyDownloadedDb();
                        return;
                    default:
                        return;
                }
            case 9:
                switch (step) {
                    default:
                        return;
                }
            case 10:
                // Screen 10 is not left from here. Screens 11 and 12 show their text once and then
                // move to 13.
                showText(errorMessage);
                return;
            case 11:
                showText(errorMessage);
                setScreen(13);
                return;
            case 12:
                showTextById(messageId, 0, true);
                setScreen(13);
                return;
            default:
                return;
        }
    }

    private static void buildCrcTable() {
        // The table is built once, and later calls keep it. Each entry is the byte n run through
        // eight shift-and-xor rounds of the reflected CRC-32 division.
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                for (int k = 0; k < 8; k++) {
                    if ((c & 1) != 0) {
                        c = (c >>> 1) ^ -306674912;
                    } else {
                        c >>>= 1;
                    }
                }
                crcTable[n] = c;
            }
        }
    }

    private static int crc32(byte[] data, int offset, int length) {
        int crc = -1;
        for (int i = 0; i < length; i++) {
            // Masking after the signed shift clears the copied sign bits, which matches an
            // unsigned shift. The register starts at all ones and is inverted at the end, as
            // standard CRC-32 does.
            crc = ((crc >> 8) & 0xffffff) ^ crcTable[(data[offset + i] ^ crc) & 255];
        }
        return crc ^ -1;
    }

    // Each line reads "LL version"; a newer English entry triggers the download prompt.
    public static void parseVersionList(byte[] data) {
        try {
            String[] lines = splitLines(new String(data));
            boolean found = false;
            if (lines != null) {
                for (int i = 0; i < lines.length; i++) {
                    // A line shorter than three characters, or one with a non-numeric version,
                    // throws. The catch below then treats it like finding no update. The first
                    // English entry above lastVersion wins, not the highest one. Example: "FR
                    // 5\r\nEN 7\r\n" with lastVersion 6 sets newVersion to 7 and opens screen 12
                    // with message 1180.
                    String lang = lines[i].substring(0, 2);
                    int version = Integer.parseInt(lines[i].substring(3).trim());
                    if (lang.equals("EN") && version > lastVersion) {
                        found = true;
                        newVersion = version;
                        break;
                    }
                }
            }
            if (found) {
                messageId = 1180;
                setScreen(12);
                return;
            }
            downloader.stopRequest();
            errorMessage = GameUtil.getString(1185);
            setScreen(11);
        } catch (Exception e) {
            e.printStackTrace();
            downloader.stopRequest();
            errorMessage = GameUtil.getString(1185);
            setScreen(11);
        }
    }

    /**
     * Each character is mapped with decodeSixBit, and the 6-bit values are packed
     * least-significant bits first. Four characters c0 to c3 give three bytes: c0 plus the low 2
     * bits of c1, then the high 4 bits of c1 plus the low 4 of c2, then the high 2 bits of c2 plus
     * all of c3. A trailing character that cannot complete a byte is dropped, so 5 characters
     * yield 3 bytes.
     */
    public static byte[] decodeBase64(byte[] data) {
        String text = new String(data);
        byte[] bytes = text.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = decodeSixBit(bytes[i]);
        }
        // The size is length * 6 / 8 rounded down, so 8 characters give 6 bytes.
        byte[] buffer = new byte[((text.length() * 6) / 8)];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) 0;
        }
        int outLen = 0;
        int shift = 6;
        int pos = 0;
        while (pos < text.length()) {
            // Each pass takes what is left of the current character and tops it up from the next
            // one. A shift of 6, 4 or 2 means 0, 2 or 4 of its bits were already used.
            int bits = (bytes[pos] & 63) >> (6 - shift);
            if (shift > 0) {
                pos++;
                if (pos < text.length()) {
                    bits = bits | (bytes[pos] << shift);
                    shift -= 2;
                    if (shift <= 0) {
                        pos++;
                        shift = 6;
                    }
                    buffer[outLen] = (byte) (bits & 255);
                    outLen++;
                }
            }
        }
        byte[] result = new byte[outLen];
        System.arraycopy(buffer, 0, result, 0, outLen);
        return result;
    }
}
