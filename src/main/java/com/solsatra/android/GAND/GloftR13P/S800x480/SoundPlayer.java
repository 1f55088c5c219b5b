package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;
import app.lcdui.Image;
import app.player.ControlProvider;
import app.player.Player;
import app.player.control.TempoControl;
import app.player.control.VolumeControl;
import com.solsatra.android.useragent.AppContext;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Combines static sound channels fed by per-channel command queues, static tile layers drawn
 * through wrapping buffer images, and per-instance sprite animation state. The sound part needs
 * initSound and the layer part needs initLayerSystem before use.
 */
class SoundPlayer
    implements Runnable
{

    private static boolean enabled = false;
    static int slotCount = 0;
    private static byte soundData[][];
    private static int soundTypes[];
    private static int soundDurations[];
    private static String soundNames[];
    private static Player channelPlayers[] = null;
    private static Player slotPlayers[] = null;
    private static Player slotPlayerPool[][] = null;
    private static long channelStartTimes[] = null;
    private static int channelSounds[] = null;
    private static int channelLoops[] = null;
    /**
     * Set to 100 by initSound, and getChannelVolume divides by it.
     */
    static int masterVolume = 0;
    // 0/1: view size, 2/5: tile size, 3/6: tile size shift, 4/7: tile size mask
    private static int tileSizes[] = null;
    /**
     * Per layer, LAYER_FIELDS ints. [0] and [1] must both be 1 for drawLayers to draw. [2],[3] map
     * size in tiles; [5],[6] map size in pixels; [7],[8] buffer image size. [9]-[12] are the first
     * column, first row, last column and last row drawn into the buffer, -1 when none are.
     * [13],[14] position; [15] flag bits; [16],[17] offset added to the position when drawing;
     * [18],[19] view size.
     */
    private static int layerParams[][] = null;
    private static Image layerImages[][] = null;
    private static byte layerData[][][] = null;
    private static Graphics layerGraphics[][] = null;
    private static byte tileRows[][][] = null;
    private static int layerPosA[][] = null;
    private static int layerPosB[][] = null;
    private static int layerPosC[][] = null;
    private static int layerPosD[][] = null;
    private static byte layerBufA[][][] = null;
    private static byte layerBufB[][][] = null;
    private static int tileOffsets[][][] = null;
    private static int layerBoundsA[][] = null;
    /**
     * Up to MAX_CLIP_RECTS rectangles per layer, each x, y, width and height in buffer
     * coordinates. They mark buffer areas whose tiles were just redrawn, and clipCount says how
     * many are valid.
     */
    private static int clipRects[][][] = null;
    private static int clipCount = 0;
    private static Sprite layerSprites[] = null;
    private static Sprite layerSpritesAlt[][] = null;
    private static byte layerCache[][][] = null;
    private static byte cacheGrid[] = null;
    private static byte cacheGridIndex[] = null;
    private static byte cacheGridData[][][][] = null;
    /**
     * Channel state: 0 no player, 1 loaded but not playing, 2 playing, 3 paused.
     */
    private static int channelStates[] = null;
    private static int channelVolumes[] = null;
    private static int channelRepeats[] = null;
    private static Thread soundThread = null;
    private static SoundPlayer soundRunnable = null;
    // per channel a ring of 7 commands of 5 ints: command, sound, priority, volume, loops
    private static int queueData[] = null;
    private static int queueHead[] = null;
    private static int queueCount[] = null;
    /**
     * Priority of the last sound started on each channel. A smaller value takes precedence when
     * channels are taken over.
     */
    private static byte channelPriorities[] = null;
    private static boolean processing = false;
    /**
     * The five queue fields copied by popQueue, plus [5] holding the queue length seen before the
     * pop.
     */
    private static int popBuffer[] = null;
    /**
     * Per channel, three ints: fade type, target, and a rate scaled by elapsed / 1000. Types 0 and
     * 1 are idle.
     */
    private static int volumeFades[] = null;
    private static int tempoFades[] = null;
    /**
     * Per sound channel and MIDI channel (16 each), nine ints: [0] fade type, [1] target level,
     * [2] rate, [3] last level sent. [4],[5] and [6],[7] are duration ranges for the two phases of
     * types 6 and 7, and [8] is the time left in the current phase.
     */
    private static int midiFades[] = null;
    /**
     * Bit n is set while MIDI channel n of that sound channel has a fade other than type 0 or 1.
     */
    private static int midiFadeMask[] = null;
    /**
     * Forces held MIDI levels and the held tempo to be sent again on the next updateFades pass.
     */
    private static boolean fadeDirty[] = null;
    private static int fadeStages[] = null;
    private static int fadeElapsed = 0;
    public int frameDuration;
    /**
     * Loops still to play after the current one. A negative value means endless, because
     * advanceFrame counts down only while the value is above zero.
     */
    private int loopsLeft;
    private boolean finished;
    /**
     * Despite the name, draw passes this as a parameter of effect 13 or 12. -1 means none.
     */
    private int soundPan;
    /**
     * Despite the name, draw uses this as the scale of effect 13. -1 and 100 leave the scale off.
     */
    private int soundVolume;
    private int paletteIndex;
    private Sprite extraSprites[];
    private byte extraBytes[];
    private short extraShorts[];
    int transform;
    Sprite sprite;
    private int anim;
    private int frame;
    public int frameTimer;
    int posX;
    int posY;
    /**
     * Only entries 0 to 7 are read, because decodeAdpcmBlock indexes this table with the three
     * magnitude bits of each code.
     */
    static final short ADPCM_INDEX_TABLE[] = {
        -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, 
        -1, -1, 2, 4, 6, 8
    };
    static final short ADPCM_STEP_TABLE[] = {
        7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 
        19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 
        50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 
        130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 
        337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 
        876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 
        2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 
        5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 
        15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };
    private static boolean inNotify = false;
    private static boolean initialized = false;
    private static int layerCount;
    private static int overlayLayer;
    private static int overlaySource;
    private static int overlayMode;
    private static final int LAYER_FIELDS;
    private static final int MAX_CLIP_RECTS;
    /**
     * One animation time unit in milliseconds when setAnim is given no total duration: 1000 / 20 =
     * 50.
     */
    private static int FRAME_MS = 1000 / 20;
    public static int NO_ANIM = -1;
    private static final int MAX_CHANNELS;

    static 
    {
        MAX_CHANNELS = 10;
        layerCount = 7;
        overlayLayer = -1;
        overlaySource = -1;
        overlayMode = 0;
        // Always 20, the length of every layerParams row.
        LAYER_FIELDS = !false ? 20 : 29;
        MAX_CLIP_RECTS = 6;
    }

    /**
     * The class argument is not used; the lookup goes by name only.
     */
    public static final InputStream getResourceAsStream(Class class1, String s)
    {
        return AppContext.getResourceAsStream(s);
    }

    /**
     * Makes channel i hold a player for sound j with priority k and leaves it in state 1, unless
     * it returns early. A playing channel whose stored priority value is below k is kept. A
     * channel already holding sound j is reused as it is.
     */
    private static void loadChannel(int i, int j, int k)
    {
        if(false)
            GLLib.profileBegin("Snd_PrepareExec");
        if(channelStates[i] == 2 && channelLoops[i] < k)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        // Reusing keeps the loaded player. playChannel proceeds only from state 1, so a sound
        // still in state 2 is not restarted by another request.
        if(channelSounds[i] == j && channelStates[i] != 0)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        // Read before freeChannel, which resets channelSounds to -1.
        int l = channelSounds[i];
        freeChannel(i);
        if(true)
            channelPlayers[i] = findFreePlayer(j);
        if(false && channelPlayers[i] == null && soundNames[j] != null)
        {
            inNotify = true;
            channelPlayers[i] = a.a.c.Manager.createPlayer(soundNames[j]);
            inNotify = false;
        }
        // The slot has no player of its own, so one is built from the raw bytes. freeChannel
        // closes that player later for the same reason.
        if(channelPlayers[i] == null)
        {
            if(soundData[j] == null)
            {
                if(false)
                    GLLib.profileEnd();
                return;
            }
            channelPlayers[i] = a.a.c.Manager.createPlayer(new ByteArrayInputStream(soundData[j]), GLLib.getMimeType(soundTypes[j]));
        }
        if(channelPlayers[i] == null)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        if(!true)
            channelPlayers[i].realize();
        if(!true)
            channelPlayers[i].prefetch();
        channelStates[i] = 1;
        channelSounds[i] = j;
        // When the previous sound's slot player reports state 400 it is stopped as well, since
        // freeChannel keeps slot players open.
        if(true && l >= 0 && l < slotCount && true && getSlotState(l) == 400)
            slotPlayers[l].stop();
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Sends MIDI volume k to MIDI channel j of sound channel i. Returns false when sound is
     * disabled or cq("MIDIControl") yields null.
     */
    static boolean setMidiChannelVolume(int i, int j, int k)
    {
        if(!enabled)
            return false;
        if(false)
            GLLib.profileBegin("Snd_MidiSetChannelVolume");
        // The level is recorded in midiFades[3] before sending, even when no message goes out, so
        // fades continue from it.
        if(true)
            midiFades[(i * 16 + j) * 9 + 3] = k;
        boolean flag = false;
        a.a.c.a.MIDIControl midicontrol;
        if(true && (midicontrol = (a.a.c.a.MIDIControl)((ControlProvider)channelPlayers[i]).getControl("MIDIControl")) != null)
        {
            // 0xb0 combined with the channel number is a MIDI control change, and controller 7 is
            // channel volume.
            midicontrol.shortMidiEvent(j | 0xb0, 7, k);
            flag = true;
        }
        if(false)
            GLLib.profileEnd();
        return flag;
    }

    private static void refreshLayerRows(int i, int j, int k)
    {
        int l = layerParams[i][26];
        for(int i1 = 0; i1 < l; i1++)
            copyTileRow(i, k + i1, i1, j, 0);

        for(int j1 = 0; j1 < l; j1++)
            copyTileRow(i, k + j1, j1, j, 1);

    }

    private static void stepLayerForward(int i, int j, int k)
    {
        byte abyte0[] = tileRows[i][k];
        int ai[] = tileOffsets[i][k];
        int l = layerParams[i][26];
        int i1 = layerParams[i][28];
        int j1 = layerParams[i][27];
        int ai1[][];
        int ai2[][];
        if(k == 0)
        {
            ai1 = layerPosA;
            ai2 = layerPosB;
        } else
        {
            if(layerBufB[i] == null)
                return;
            ai1 = layerPosC;
            ai2 = layerPosD;
        }
        for(int k1 = j; k1 < j + l; k1++)
        {
            byte abyte1[];
            if(k == 0)
                abyte1 = layerBufA[i][i1];
            else
                abyte1 = layerBufB[i][i1];
            advanceReader(i, i1, k1, abyte0, ai1, ai);
            advanceReader(i, i1, k1, abyte0, ai2, ai);
            if(ai2[i][(i1 << 1) + 1] == 0)
                abyte1[j1] = abyte0[ai2[i][i1 << 1]];
            else
                abyte1[j1] = abyte0[ai2[i][i1 << 1] + 1];
            i1++;
            if(i1 == l)
                i1 = 0;
        }

    }

    private static void stepLayerBackward(int i, int j, int k)
    {
        byte abyte0[] = tileRows[i][k];
        int ai[] = tileOffsets[i][k];
        int l = layerParams[i][26];
        int i1 = layerParams[i][28];
        int j1 = layerParams[i][27];
        int ai1[][];
        int ai2[][];
        if(k == 0)
        {
            ai1 = layerPosA;
            ai2 = layerPosB;
        } else
        {
            if(layerBufB[i] == null)
                return;
            ai1 = layerPosC;
            ai2 = layerPosD;
        }
        for(int k1 = j; k1 < j + l; k1++)
        {
            byte abyte1[];
            if(k == 0)
                abyte1 = layerBufA[i][i1];
            else
                abyte1 = layerBufB[i][i1];
            retreatReader(i, i1, k1, abyte0, ai1, ai);
            retreatReader(i, i1, k1, abyte0, ai2, ai);
            if(ai1[i][(i1 << 1) + 1] == 0)
                abyte1[j1] = abyte0[ai1[i][i1 << 1]];
            else
                abyte1[j1] = abyte0[ai1[i][i1 << 1] + 1];
            i1++;
            if(i1 == l)
                i1 = 0;
        }

    }

    static final void redrawLayer(int i)
    {
        drawLayers(null, 0, 0, i);
    }

    /**
     * Sets the scroll position, with y first passed through resolveY. On clamped axes, position
     * plus view size stays strictly below the map size: a 1600-pixel map with an 800-pixel view
     * allows x 0 to 799.
     */
    static final void setLayerPosition(int i, int j, int k)
    {
        layerParams[i][13] = j;
        layerParams[i][14] = resolveY(i, k);
        if(hasFlag(i, 16))
            if(layerParams[i][13] < 0)
                layerParams[i][13] = 0;
            else
            if(layerParams[i][13] + tileSizes[0] >= layerParams[i][5])
                layerParams[i][13] = layerParams[i][5] - tileSizes[0] - 1;
        if(hasFlag(i, 32))
            if(layerParams[i][14] < 0)
                layerParams[i][14] = 0;
            else
            if(layerParams[i][14] + tileSizes[1] >= layerParams[i][6])
                layerParams[i][14] = layerParams[i][6] - tileSizes[1] - 1;
        updateLayerScroll(i, false);
    }

    static final int getLayerWidth(int i)
    {
        return layerParams[i][5];
    }

    static final int getLayerHeight(int i)
    {
        return layerParams[i][6];
    }

    private static final byte[] getTileData(int i, int j, int k)
    {
        int l = layerParams[i][2];
        int i1 = k % l;
        int j1 = k / l;
        return getTileBytes(i, j, i1, j1);
    }

    private static final int getTileValue(int i, int j, int k)
    {
        return getTileByte(i, j, k, false);
    }

    /**
     * With flag set, tiles are 16-bit: index k reads two bytes at offset k << 1, so index 5 reads
     * bytes 10 and 11. Otherwise each tile is one unsigned byte.
     */
    private static int getTileByte(int i, int j, int k, boolean flag)
    {
        if(false)
        {
            int l = layerParams[i][2];
            int i1 = k % l;
            int k1 = k / l;
            return getTileFromLayer(i, j, i1, k1, flag);
        }
        if(flag)
            return GLLib.readShort(layerData[i][j], k << 1) & 0xffff;
        if(false && j == 1)
        {
            // two bits per tile
            return layerData[i][j][k >> 2] >> ((k & 3) << 1) & 3;
        } else
        {
            return layerData[i][j][k] & 0xff;
        }
    }

    static final Image getLayerImage(int i, int j)
    {
        return layerImages[i][j];
    }

    static final Graphics getLayerGraphics(int i, int j)
    {
        return layerGraphics[i][j];
    }

    private static int getTileFromLayer(int i, int j, int k, int l, boolean flag)
    {
        if(false)
        {
            int i1 = k / cacheGrid[2];
            int j1 = l / cacheGrid[3];
            int k1 = k % cacheGrid[2];
            int l1 = l % cacheGrid[3];
            int i2 = i1 + j1 * cacheGrid[0];
            int j2 = cacheGridIndex[i2 << 1] * l1 + k1;
            if(flag)
                return GLLib.readShort(cacheGridData[i][i2][j], j2 << 1) & 0xffff;
            else
                return cacheGridData[i][i2][j][j2] & 0xff;
        } else
        {
            int j1 = layerParams[i][2];
            int k1 = l * j1 + k;
            return getTileByte(i, j, k1, flag);
        }
    }

    /**
     * Must run before any other layer call; until initialized is set, layer methods return or
     * fail. i and j are the view size, k and l the tile size.
     */
    static void initLayerSystem(int i, int j, int k, int l)
    {
        tileSizes = new int[8];
        layerParams = new int[layerCount][LAYER_FIELDS];
        layerImages = new Image[layerCount][1];
        layerGraphics = new Graphics[layerCount][1];
        if(!false || k > 0 && l > 0)
        {
            layerData = new byte[layerCount][2][];
            if(false)
            {
                tileRows = new byte[layerCount][2][];
                layerBufA = new byte[layerCount][][];
                layerBufB = new byte[layerCount][][];
            }
            layerSprites = new Sprite[layerCount];
            if(false)
                layerSpritesAlt = new Sprite[layerCount][];
            if(true)
            {
                // Tile sizes are handled as powers of two, with size, shift and mask all derived
                // from GLLib.log2. A 32-pixel tile gives shift 5 and mask 31.
                int i1 = GLLib.log2(k);
                int j1 = GLLib.log2(l);
                tileSizes[3] = i1;
                tileSizes[2] = 1 << i1;
                tileSizes[4] = tileSizes[2] - 1;
                tileSizes[6] = j1;
                tileSizes[5] = 1 << j1;
                tileSizes[7] = tileSizes[5] - 1;
            } else
            {
                tileSizes[2] = k;
                tileSizes[4] = 0;
                tileSizes[5] = l;
                tileSizes[7] = 0;
            }
        }
        if(true)
            clipRects = new int[layerCount][MAX_CLIP_RECTS][4];
        if(false)
            layerBoundsA = new int[layerCount][];
        tileSizes[0] = i;
        tileSizes[1] = j;
        initialized = true;
    }

    static void initLayer(int i, byte abyte0[], byte abyte1[], byte abyte2[], Sprite sprite1, int j, int k, int l, int i1)
    {
        initLayer(i, abyte0, abyte1, abyte2, sprite1, j, k, l, i1, false);
    }

    static void initLayer(int i, byte abyte0[], byte abyte1[], byte abyte2[], Sprite sprite1, int j, int k, int l, int i1, boolean flag)
    {
        initLayer(i, abyte0, abyte1, abyte2, sprite1, j, k, l, i1, flag, 0, 0);
    }

    /**
     * Sets up layer i. abyte0 is a header holding the map width and height in tiles as shorts at
     * offsets 0 and 2; abyte1 is the tile data and abyte2 optional per-tile flags. j selects the
     * buffer image: j == i creates one, another index shares that layer's image and graphics (so
     * that layer must already be set up), and -1 draws tiles straight to the target. l and i1
     * choose wrapping (1) or clamping (0) per axis. k == 32 measures y from the bottom. j1 and k1
     * give the view size, where 0 means the global one.
     */
    static void initLayer(int i, byte abyte0[], byte abyte1[], byte abyte2[], Sprite sprite1, int j, int k, int l, int i1, boolean flag, 
            int j1, int k1)
    {
        if(!initialized)
            return;
        // Clears all previous parameters of the layer, so every field below starts from zero.
        initLayerState(i, false);
        layerParams[i][18] = j1;
        layerParams[i][19] = k1;
        if(j1 == 0)
            layerParams[i][18] = tileSizes[0];
        if(k1 == 0)
            layerParams[i][19] = tileSizes[1];
        if(!false)
        {
            if(false && abyte2 != null)
            {
                // pack four 2-bit flags per byte
                int l1 = abyte2.length >> 2;
                int k2 = abyte2.length - (l1 << 2);
                int l2 = 0;
                if(k2 != 0)
                    l2 = 1;
                byte abyte3[] = new byte[l1 + l2];
                int i3 = abyte2.length - k2 - 1;
                for(int j3 = l1; j3 > 0; j3--)
                    abyte3[j3 - 1] = (byte)((abyte2[i3--] & 3) << 6 | (abyte2[i3--] & 3) << 4 | (abyte2[i3--] & 3) << 2 | abyte2[i3--] & 3);

                i3 = abyte2.length - 1;
                for(int l3 = k2; l3 != 0; l3--)
                    abyte3[l1] |= (abyte2[i3--] & 3) << (l3 - 1 << 1);

                abyte2 = abyte3;
            }
            layerData[i][0] = abyte1;
            layerData[i][1] = abyte2;
        }
        layerParams[i][2] = GLLib.readShort(abyte0, 0);
        layerParams[i][3] = GLLib.readShort(abyte0, 2);
        if(false)
        {
            if(tileOffsets == null)
                tileOffsets = new int[layerCount][2][];
            if(layerPosA == null)
            {
                layerPosA = new int[layerCount][];
                layerPosB = new int[layerCount][];
                layerPosC = new int[layerCount][];
                layerPosD = new int[layerCount][];
            }
        }
        if(false && abyte0.length > 4 || false)
            layerParams[i][4] = GLLib.readShort(abyte0, 4);
        // Map size in pixels: 50 tiles of 32 pixels give 1600.
        layerParams[i][5] = layerParams[i][2] * tileSizes[2];
        layerParams[i][6] = layerParams[i][3] * tileSizes[5];
        layerSprites[i] = sprite1;
        if(j > -1)
        {
            computeLayerBounds(i);
            if(j == i)
            {
                int l4;
                int j5;
                if(false)
                {
                    l4 = 8;
                    j5 = 7;
                } else
                {
                    l4 = 7;
                    j5 = 8;
                }
                // The image is recreated only when its size no longer matches the buffer size from
                // computeLayerBounds.
                if(layerImages[i][0] == null || layerImages[i][0].getWidth() != layerParams[i][l4] || layerImages[i][0].getHeight() != layerParams[i][j5])
                    createLayerImage(i);
                if(true)
                    setLayerFlag(i, 64, true);
            } else
            {
                layerImages[i][0] = layerImages[j][0];
                layerGraphics[i][0] = layerGraphics[j][0];
            }
            setLayerFlag(i, 4, true);
            // A layer that owns its buffer always records redrawn areas, since flag 64 was just
            // set.
            if(true && (flag || hasFlag(i, 64)))
                setLayerFlag(i, 128, true);
        }
        // With no tile range remembered, the first drawLayers redraws every visible tile.
        layerParams[i][9] = -1;
        layerParams[i][10] = -1;
        layerParams[i][11] = -1;
        layerParams[i][12] = -1;
        layerParams[i][0] = 1;
        layerParams[i][1] = 1;
        layerParams[i][13] = 0;
        layerParams[i][14] = 0;
        layerParams[i][16] = 0;
        layerParams[i][17] = 0;
        // Any other value of l or i1 gives neither wrapping nor clamping on that axis, and drawing
        // then stops at the map edge.
        setLayerFlag(i, 1, l == 1);
        setLayerFlag(i, 16, l == 0);
        setLayerFlag(i, 2, i1 == 1);
        setLayerFlag(i, 32, i1 == 0);
        setLayerFlag(i, 8, k == 32);
        if(false)
        {
            layerParams[i][21] = -1;
            layerParams[i][22] = -1;
        }
    }

    static final void drawAllLayers(Graphics g, int flag)
    {
        drawLayers(g, 0, 0, flag);
    }

    /**
     * flag is a layer index, or -1 for every layer. With a buffer (flag 4), only newly visible
     * tile rows and columns are drawn into the buffer, which is then copied to graphics; graphics
     * may be null to update the buffer only. Without a buffer, the visible tiles are painted
     * straight onto graphics.
     */
    static void drawLayers(Graphics graphics, int xDest, int yDest, int flag)
    {
        if(!initialized)
            return;
        int tileWidth = tileSizes[0];
        int tileHeight = tileSizes[1];
        if(flag == -1)
        {
            for(int i = 0; i < layerCount; i++)
                if(true)
                {
                    // The overlay source is skipped because drawTiles paints it on top of
                    // overlayLayer's tiles.
                    if(i != overlaySource)
                        drawLayers(graphics, xDest, yDest, i);
                } else
                {
                    drawLayers(graphics, xDest, yDest, i);
                }

        } else
        {
            int k = layerParams[flag][18];
            int j1 = layerParams[flag][19];
            if(k == 0)
            {
                layerParams[flag][18] = tileSizes[0];
                k = layerParams[flag][18];
            }
            if(j1 == 0)
            {
                layerParams[flag][19] = tileSizes[1];
                k = layerParams[flag][18];
            }
            int ai[] = layerParams[flag];
            if(ai[0] == 1 && ai[1] == 1)
            {
                int i2 = ai[13] + ai[16];
                int k2 = ai[14] + ai[17];
                if(hasFlag(flag, 4))
                {
                    int k3 = 0;
                    int l3 = 0;
                    int i4 = 0;
                    int j4 = 0;
                    if(GLLib.hasClip(graphics))
                    {
                        k3 = GLLib.getClipX(graphics);
                        l3 = GLLib.getClipY(graphics);
                        i4 = GLLib.getClipWidth(graphics);
                        j4 = GLLib.getClipHeight(graphics);
                    }
                    // Redrawn areas are gathered anew on each call, and drawLayer later paints
                    // only inside them.
                    if(true && hasFlag(flag, 128))
                        clipCount = 0;
                    if(false && hasFlag(flag, 256))
                    {
                        repositionLayer(flag);
                    } else
                    {
                        int k5;
                        int l5;
                        int i6;
                        int j6;
                        if(true)
                        {
                            // Columns k5..i6 and rows l5..j6 are inclusive and include one extra
                            // tile for partial ones. At x 100 with 32-pixel tiles and an 800-pixel
                            // view, this gives columns 3 to 28.
                            k5 = i2 >> tileSizes[3];
                            l5 = k2 >> tileSizes[6];
                            i6 = i2 + tileSizes[0] >> tileSizes[3];
                            j6 = (k2 + tileSizes[1]) >> tileSizes[6];
                        } else
                        {
                            int l6 = i2 >= 0 ? i2 : i2 - tileSizes[2];
                            int i7 = k2 >= 0 ? k2 : k2 - tileSizes[5];
                            k5 = l6 / tileSizes[2];
                            l5 = i7 / tileSizes[5];
                            i6 = ai[7] / tileSizes[2] + k5 - 1;
                            j6 = ai[8] / tileSizes[5] + l5 - 1;
                        }
                        int j7;
                        int k7;
                        int l7;
                        int i8;
                        // Works out the new rows to draw, k7..j7. Scrolling from rows 3..18 to
                        // 4..19 leaves only row 19, and from 4..19 to 3..18 only row 3. A jump
                        // past the old range redraws the whole range.
                        if(ai[10] == l5 && ai[12] == j6)
                        {
                            j7 = 0;
                            k7 = 0;
                        } else
                        if(ai[10] >= l5 && ai[12] >= j6)
                            if(ai[10] > j6)
                            {
                                j7 = j6;
                                k7 = l5;
                            } else
                            {
                                j7 = ai[10] - 1;
                                k7 = l5;
                            }
                        else
                        if(ai[12] < l5)
                        {
                            j7 = j6;
                            k7 = l5;
                        } else
                        {
                            k7 = ai[12] + 1;
                            j7 = j6;
                        }
                        // Does the same for columns, giving i8..l7. The rows drawn for the new
                        // columns leave out the rows the row pass below will draw, so no tile is
                        // drawn twice.
                        if(ai[9] != k5 || ai[11] != i6)
                        {
                            if(ai[9] >= k5 && ai[11] >= i6)
                                if(ai[9] > i6)
                                {
                                    l7 = i6;
                                    i8 = k5;
                                } else
                                {
                                    l7 = ai[9] - 1;
                                    i8 = k5;
                                }
                            else
                            if(ai[11] < k5)
                            {
                                l7 = i6;
                                i8 = k5;
                            } else
                            {
                                i8 = ai[11] + 1;
                                l7 = i6;
                            }
                            int k8 = j6 - l5;
                            int j8;
                            if(ai[10] == l5 && ai[12] == j6)
                                j8 = l5;
                            else
                            if(ai[10] >= l5 && ai[12] >= j6)
                            {
                                j8 = (j7 - k7) + 1 + l5;
                                k8 -= (j7 - k7) + 1;
                            } else
                            {
                                j8 = l5;
                                k8 -= (j7 - k7) + 1;
                            }
                            // k8 is negative when the new rows cover the whole height, leaving the
                            // column pass nothing to draw.
                            if(k8 >= 0)
                                drawTiles(layerGraphics[flag][0], flag, i8, j8, l7 - i8, k8, 0, 0);
                            ai[9] = k5;
                            ai[11] = i6;
                        }
                        if(ai[10] != l5 || ai[12] != j6)
                        {
                            drawTiles(layerGraphics[flag][0], flag, k5, k7, i6 - k5, j7 - k7, 0, 0);
                            ai[10] = l5;
                            ai[12] = j6;
                        }
                    }
                    if(graphics != null)
                    {
                        // Layers that neither wrap nor clamp stop at the map edge. The source
                        // position is held inside the map and the destination shifts instead: at x
                        // -20, xDest moves 20 to the right and drawing starts at 0.
                        if(!hasFlag(flag, 273))
                        {
                            if(i2 < 0)
                            {
                                xDest -= i2;
                                i2 = 0;
                            } else
                            if(i2 > ai[5] - k)
                            {
                                xDest -= i2 - (ai[5] - k);
                                i2 = ai[5] - k;
                            }
                        } else
                        {
                            // Wrapping and clamped positions are raised by buffer widths until
                            // non-negative, so the remainders below are never negative.
                            for(; i2 < 0; i2 += ai[7]);
                        }
                        if(!hasFlag(flag, 290))
                        {
                            if(k2 < 0)
                            {
                                yDest -= k2;
                                k2 = 0;
                            } else
                            if(k2 > ai[6] - j1)
                            {
                                yDest -= k2 - (ai[6] - j1);
                                k2 = ai[6] - j1;
                            }
                        } else
                        {
                            for(; k2 < 0; k2 += ai[8]);
                        }
                        // The view may cross the buffer edge. l2 and i5 are its left and right
                        // ends in buffer coordinates, and i5 > l2 means one horizontal piece. With
                        // an 832-wide buffer, an 800 view at x 100 ends at 68, so it is split into
                        // 732 pixels from x 100 and 68 pixels from x 0.
                        int l2 = i2 % ai[7];
                        int l4 = k2 % ai[8];
                        int i5 = (i2 + k) % ai[7];
                        int i6 = (k2 + j1) % ai[8];
                        GLLib.setClip(graphics, k3, l3, i4, j4);
                        if(i5 > l2)
                        {
                            if(i6 > l4)
                            {
                                drawLayerAt(graphics, flag, l2, l4, k, j1, xDest + 0, yDest + 0, k3, l3, i4, j4);
                            } else
                            {
                                drawLayerAt(graphics, flag, l2, l4, k, j1 - i6, xDest + 0, yDest + 0, k3, l3, i4, j4);
                                // The clip is restored before each piece because drawLayerAt
                                // narrows it with clipRect.
                                GLLib.setClip(graphics, k3, l3, i4, j4);
                                drawLayerAt(graphics, flag, l2, 0, k, i6, xDest + 0, (yDest + j1) - i6, k3, l3, i4, j4);
                            }
                        } else
                        if(i6 > l4)
                        {
                            drawLayerAt(graphics, flag, l2, l4, k - i5, j1, xDest + 0, yDest + 0, k3, l3, i4, j4);
                            GLLib.setClip(graphics, k3, l3, i4, j4);
                            drawLayerAt(graphics, flag, 0, l4, i5, j1, (xDest + k) - i5, yDest + 0, k3, l3, i4, j4);
                        } else
                        {
                            drawLayerAt(graphics, flag, l2, l4, k - i5, j1 - i6, xDest + 0, yDest + 0, k3, l3, i4, j4);
                            GLLib.setClip(graphics, k3, l3, i4, j4);
                            drawLayerAt(graphics, flag, l2, 0, k - i5, i6, xDest + 0, (yDest + j1) - i6, k3, l3, i4, j4);
                            GLLib.setClip(graphics, k3, l3, i4, j4);
                            drawLayerAt(graphics, flag, 0, l4, i5, j1 - i6, (xDest + k) - i5, yDest + 0, k3, l3, i4, j4);
                            GLLib.setClip(graphics, k3, l3, i4, j4);
                            drawLayerAt(graphics, flag, 0, 0, i5, i6, (xDest + k) - i5, (yDest + j1) - i6, k3, l3, i4, j4);
                        }
                        GLLib.setClip(graphics, k3, l3, i4, j4);
                    }
                } else
                if(graphics != null)
                {
                    // No buffer, so tiles go straight to graphics. The column and row counts are
                    // rounded up, and drawTiles draws one more of each, so partial tiles on both
                    // sides are covered.
                    int l = 0;
                    int i1 = 0;
                    int l1 = 0;
                    int i3 = 0;
                    int j2 = 0;
                    int k1;
                    if(true)
                    {
                        l = i2 >> tileSizes[3];
                        i1 = k2 >> tileSizes[6];
                        l1 = k >> tileSizes[3];
                        if(l1 << tileSizes[3] < k)
                            l1++;
                        i3 = j1 >> tileSizes[6];
                        if(i3 << tileSizes[6] < j1)
                            i3++;
                        // Pixel offset of the first tile, zero or negative. At x 100 with 32-pixel
                        // tiles, column 3 is drawn at -4.
                        j2 = (l << tileSizes[3]) - i2;
                        k1 = (i1 << tileSizes[6]) - k2;
                    } else
                    {
                        int i5 = i2 >= 0 ? i2 : i2 - tileSizes[2];
                        int j5 = k2 >= 0 ? k2 : k2 - tileSizes[5];
                        l = i5 / tileSizes[2];
                        i1 = j5 / tileSizes[5];
                        l1 = k / tileSizes[2];
                        if(tileSizes[2] * l1 < k)
                            l1++;
                        i3 = j1 / tileSizes[5];
                        if(tileSizes[5] * i3 < j1)
                            i3++;
                        int k6 = tileSizes[2];
                        j2 = k6 * l - i2;
                        k6 = tileSizes[5];
                        k1 = k6 * i1 - k2;
                    }
                    drawTiles(graphics, flag, l, i1, l1, i3, j2 + xDest, k1 + yDest);
                }
            }
        }
    }

    /**
     * Draws tiles tileX..tileX+cols and tileY..tileY+rows, both inclusive, so cols and rows are
     * one less than the counts. With a buffer (flag 4), destX and destY are added to each tile's
     * fixed place in the wrapping buffer. On axes that neither wrap nor clamp, the range is cut to
     * the map, and the method returns when nothing is left.
     */
    private static void drawTiles(Graphics graphics, int layer, int tileX, int tileY, int cols, int rows, int destX, int destY)
    {
        boolean internal = hasFlag(layer, 4);
        boolean wrapX = hasFlag(layer, 1);
        boolean wrapY = hasFlag(layer, 2);
        int mapW = layerParams[layer][2];
        int mapH = layerParams[layer][3];
        int tileW = tileSizes[2];
        int tileH = tileSizes[5];
        int tileCount = mapW * mapH;
        int borderColor;
        int borderSum;
        int borderTop;
        int borderLeft;
        int fullH;
        int fullW;
        if(false && layerBoundsA[layer] != null)
        {
            borderLeft = layerBoundsA[layer][0];
            int borderRight = layerBoundsA[layer][1];
            borderTop = layerBoundsA[layer][2];
            int borderBottom = layerBoundsA[layer][3];
            borderColor = layerBoundsA[layer][4];
            borderSum = borderRight + borderLeft + (borderBottom + borderTop);
            fullH = borderTop + borderBottom + mapH;
            fullW = borderLeft + borderRight + mapW;
        } else
        {
            borderColor = 0;
            borderSum = 0;
            borderTop = 0;
            borderLeft = 0;
            fullH = mapH;
            fullW = mapW;
        }
        if(false && internal)
            Sprite.setDestSize(layerParams[layer][7], layerParams[layer][8]);
        int clipX;
        int clipY;
        int clipW;
        int clipH;
        if(false)
        {
            clipX = GLLib.getClipX(graphics);
            clipY = GLLib.getClipY(graphics);
            clipW = GLLib.getClipWidth(graphics);
            clipH = GLLib.getClipHeight(graphics);
        } else
        {
            clipH = 0;
            clipW = 0;
            clipY = 0;
            clipX = 0;
        }
        if(internal)
        {
            // the internal buffer wraps around
            if(true)
            {
                // Each tile has a fixed place in the buffer. With 32-pixel tiles and an 832-wide
                // buffer, column 30 goes to x 960 % 832 = 128.
                destX += (tileX << tileSizes[3]) % layerParams[layer][7];
                destY += (tileY << tileSizes[6]) % layerParams[layer][8];
            } else
            {
                destX += tileSizes[2] * tileX % layerParams[layer][7];
                destY += tileSizes[5] * tileY % layerParams[layer][8];
            }
            // The remainder is negative for negative tile positions, and adding the buffer size
            // brings it inside.
            if(destX < 0)
                destX += layerParams[layer][7];
            if(destY < 0)
                destY += layerParams[layer][8];
        }
        if(wrapX)
        {
            for(; tileX < 0; tileX += fullW);
            for(; tileX >= fullW; tileX -= fullW);
        } else
        if(!hasFlag(layer, 16))
        {
            // Tiles left of the map are dropped: the destination moves right by their width and
            // the count shrinks.
            if(tileX < 0)
            {
                destX -= tileX * tileW;
                cols = tileX + cols;
                if(internal && destX >= layerParams[layer][7])
                {
                    tileX = 0;
                    destX = 0;
                } else
                {
                    tileX = 0;
                }
            }
            // Counts are inclusive, so the last allowed column is fullW - 1.
            if(tileX + cols >= fullW)
                cols = fullW - tileX - 1;
            if(cols < 0)
            {
                if(false)
                    Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
                return;
            }
        }
        if(wrapY)
        {
            for(; tileY < 0; tileY += fullH);
            for(; tileY >= fullH; tileY -= fullH);
        } else
        if(!hasFlag(layer, 32))
        {
            if(tileY < 0)
            {
                destY -= tileY * tileH;
                rows = tileY + rows;
                if(internal && destY >= layerParams[layer][8])
                {
                    tileY = 0;
                    destY = 0;
                } else
                {
                    tileY = 0;
                }
            }
            if(tileY + rows >= fullH)
                rows = fullH - tileY - 1;
            if(rows < 0)
            {
                if(false)
                    Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
                return;
            }
        }
        int moduleMask = (1 << layerParams[layer][4]) - 1;
        int drawY = destY;
        int drawX = destX;
        for(int row = rows; row >= 0; row--)
        {
            int col = tileX;
            drawX = destX;
            for(int n = cols; n >= 0; n--)
            {
                int index;
                if(false && borderSum != 0)
                {
                    if(col >= borderLeft && col < mapW + borderLeft && tileY >= borderTop && tileY < mapH + borderTop)
                    {
                        index = col - borderLeft + (tileY - borderTop) * mapW;
                    } else
                    if(borderColor != 0)
                    {
                        GLLib.setColor(graphics, borderColor);
                        GLLib.fillRect(graphics, drawX, drawY, tileW, tileH);
                        index = tileCount;
                    } else
                    if(false)
                    {
                        GLLib.setColor(graphics, -16776961);
                        GLLib.fillRect(graphics, drawX, drawY, tileW, tileH);
                        GLLib.setColor(graphics, -16777216);
                        GLLib.drawRect(graphics, drawX, drawY, tileW - 1, tileH - 1);
                        index = tileCount;
                    } else
                    {
                        index = tileCount;
                    }
                } else
                if(false && layerParams[layer][20] != 0)
                    index = 0;
                else
                    index = tileY * fullW + col;
                if(index < tileCount)
                {
                    int tile;
                    boolean empty;
                    if(false && layerSpritesAlt[layer] != null)
                    {
                        tile = getTileByte(layer, 0, index, true);
                        empty = tile == 65535;
                        if(!empty)
                        {
                            layerSprites[layer] = layerSpritesAlt[layer][tile & moduleMask];
                            tile >>= layerParams[layer][4];
                        }
                    } else
                    if(true)
                    {
                        // Tiles are 16-bit here. 65535 marks an empty cell that draws nothing: no
                        // tile, flags or overlay.
                        tile = getTileByte(layer, 0, index, true);
                        empty = tile == 65535;
                    } else
                    {
                        if(false && layerParams[layer][20] != 0)
                            tile = getTileValueAt(layer, 0, col, tileY);
                        else
                            tile = getTileValue(layer, 0, index);
                        empty = tile == 255;
                    }
                    if(!empty)
                    {
                        // Flags come from the array passed to initLayer, if there is one. Bits 1
                        // and 2 mirror the tile.
                        int tileFlags;
                        if(false && layerParams[layer][20] != 0)
                        {
                            if(layerBufB[layer] == null)
                                tileFlags = 0;
                            else
                                tileFlags = getTileValueAt(layer, 1, col, tileY);
                        } else
                        if(getTileData(layer, 1, index) == null)
                            tileFlags = 0;
                        else
                            tileFlags = getTileValue(layer, 1, index);
                        if(false)
                            GLLib.clipRect(graphics, drawX, drawY, tileW, tileH);
                        // A sprite without frames is drawn by module, sized to the tile. Otherwise
                        // the tile number is a frame.
                        if(layerSprites[layer].getFrameCount() == 0)
                        {
                            layerSprites[layer].paintModuleSized(graphics, tile, drawX, drawY, tileFlags, tileW, tileH);
                        } else
                        {
                            int frameY;
                            int frameX;
                            if(true)
                            {
                                // Mirrored frames are anchored at the far edge of the cell, so the
                                // mirrored image still fills the same cell.
                                if((tileFlags & 1) != 0)
                                    frameX = drawX + tileW;
                                else
                                    frameX = drawX;
                                if((tileFlags & 2) != 0)
                                    frameY = drawY + tileH;
                                else
                                    frameY = drawY;
                            } else
                            {
                                frameY = drawY;
                                frameX = drawX;
                            }
                            layerSprites[layer].paintFrame(graphics, tile, frameX, frameY, tileFlags);
                        }
                        // Overlay tiles are read from overlaySource at this layer's index, so both
                        // maps are expected to have the same width. Mode 1 paints the module as it
                        // is. Modes 2 to 5 pass it, together with the layer's buffer image, to
                        // paintModuleOverlay. Other modes paint nothing.
                        if(true && layer == overlayLayer && overlaySource > 0)
                        {
                            int overlayTile;
                            boolean overlayEmpty;
                            if(true)
                            {
                                overlayTile = getTileByte(overlaySource, 0, index, true);
                                overlayEmpty = overlayTile == 65535;
                            } else
                            {
                                overlayTile = getTileValue(overlaySource, 0, index);
                                overlayEmpty = overlayTile == 255;
                            }
                            if(!overlayEmpty)
                            {
                                int overlayFlags;
                                if(getTileData(overlaySource, 1, index) != null)
                                    overlayFlags = getTileValue(overlaySource, 1, index);
                                else
                                    overlayFlags = 0;
                                // Frame tiles are reduced to the first module of that frame.
                                if(layerSprites[overlaySource].getFrameCount() != 0)
                                    overlayTile = layerSprites[overlaySource].getFrameModule(overlayTile, 0);
                                if(overlayMode != 2 && overlayMode != 3 && overlayMode != 4 && overlayMode != 5)
                                {
                                    if(overlayMode == 1)
                                        layerSprites[overlaySource].paintModule(graphics, overlayTile, drawX, drawY, overlayFlags);
                                } else
                                {
                                    layerSprites[overlaySource].paintModuleOverlay(graphics, overlayTile, layerImages[layer][0], overlayMode, drawX, drawY, tileW, tileH, overlayFlags);
                                }
                            }
                        }
                        if(false)
                            GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                    }
                }
                drawX += tileW;
                col++;
                // A non-wrapping row ends at the map edge, while a wrapping one continues from
                // column 0.
                if(col >= fullW)
                {
                    if(!wrapX)
                        break;
                    col = 0;
                }
                // Drawing positions wrap with the buffer, matching the fixed places above.
                if(internal && drawX >= layerParams[layer][7])
                    drawX = 0;
            }

            drawY += tileH;
            tileY++;
            if(tileY >= fullH)
            {
                if(!wrapY)
                    break;
                tileY = 0;
            }
            if(internal && drawY >= layerParams[layer][8])
                drawY = 0;
        }

        if(true && hasFlag(layer, 128))
        {
            // record the updated areas of the wrapping buffer
            int endX;
            // After the loops, drawX and drawY are where drawing stopped. A value at or before the
            // start means the span reached or crossed the buffer edge. Without that, one part runs
            // to drawX; with it, one part runs from the start to the buffer edge and another from
            // 0 to drawX.
            if(drawX > destX)
            {
                endX = drawX;
                drawX = 0;
            } else
            {
                endX = layerParams[layer][7];
            }
            int endY;
            if(drawY > destY)
            {
                endY = drawY;
                drawY = 0;
            } else
            {
                endY = layerParams[layer][8];
            }
            // Records up to four rectangles: part 0 at the start, part 1 wrapped horizontally,
            // part 2 wrapped vertically, part 3 wrapped both ways. Parts with zero width or height
            // are skipped.
            for(int part = 0; part < 4; part++)
                if((part != 1 && part != 3 || drawX != 0) && (part != 2 && part != 3 || drawY != 0))
                    setClip(layer, part != 0 && part != 2 ? 0 : destX, part != 0 && part != 1 ? 0 : destY, part != 0 && part != 2 ? drawX : endX - destX, part != 0 && part != 1 ? drawY : endY - destY);

        }
        if(false)
            Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
    }

    /**
     * Despite its name, this records a redrawn rectangle of layer i for drawLayer rather than
     * setting a graphics clip. The count is reset only in drawLayers.
     */
    private static final void setClip(int i, int j, int k, int l, int i1)
    {
        if(true)
        {
            int ai[] = clipRects[i][clipCount];
            ai[0] = j;
            ai[1] = k;
            ai[2] = l;
            ai[3] = i1;
            clipCount++;
        }
    }

    private static void fillLayer(int i, int j, int k, int l, int i1)
    {
        Graphics graphics = layerGraphics[i][0];
        graphics.setColor(layerParams[i][4]);
        int j1 = layerParams[i][7];
        int k1 = layerParams[i][8];
        if(false)
            Sprite.setDestSize(j1, k1);
        int l1 = j % j1;
        if(l1 < 0)
            l1 += j1;
        int i2 = k % k1;
        if(i2 < 0)
            i2 += k1;
        if(l1 + l > j1)
        {
            int j2;
            if(i2 + i1 > k1)
            {
                GLLib.fillRect(graphics, 0, 0, (l1 + l) - j1, (i2 + i1) - k1);
                setClip(i, 0, 0, (l1 + l) - j1, (i2 + i1) - k1);
                j2 = k1 - i2;
            } else
            {
                j2 = i1;
            }
            GLLib.fillRect(graphics, 0, i2, (l1 + l) - j1, j2);
            setClip(i, 0, i2, (l1 + l) - j1, j2);
            l = j1 - l1;
        }
        if(i2 + i1 > k1)
        {
            GLLib.fillRect(graphics, l1, 0, l, (i2 + i1) - k1);
            setClip(i, l1, 0, l, (i2 + i1) - k1);
            i1 = k1 - i2;
        }
        GLLib.fillRect(graphics, l1, i2, l, i1);
        setClip(i, l1, i2, l, i1);
        if(false)
            Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
    }

    /**
     * Copies part of layer i's buffer: source point (j, k), size l by i1, destination (j1, k1),
     * within the clip rectangle l1, i2, j2, k2.
     */
    private static void drawLayerAt(Graphics graphics, int i, int j, int k, int l, int i1, int j1, int k1, int l1, int i2, int j2, 
            int k2)
    {
        if(false && Sprite.scaled)
        {
            j = Sprite.scaleX(j);
            k = Sprite.scaleY(k);
            l = Sprite.scaleX(l);
            i1 = Sprite.scaleY(i1);
            j1 = Sprite.scaleX(j1);
            k1 = Sprite.scaleY(k1);
        }
        // Copies only when the destination rectangle touches the clip rectangle passed in.
        if(j1 <= l1 + j2 && k1 <= i2 + k2 && j1 + l >= l1 && k1 + i1 >= i2)
        {
            if(false)
            {
                if(false)
                    graphics.drawRegion(layerImages[i][0], layerParams[i][8] - k - i1, j, i1, l, 0, GLLib.getDestHeight() - k1 - i1, j1, 20);
                else
                    GLLib.drawRegion(layerImages[i][0], j, k, l, i1, 0, j1, k1, 20);
            } else
            {
                // Narrows the clip to the piece, then draws the whole buffer shifted so that
                // buffer point (j, k) lands on (j1, k1).
                GLLib.clipRect(graphics, j1, k1, l, i1);
                if(false)
                    GLLib.drawImageRotated(graphics, layerImages[i][0], k - k1 + GLLib.getDestHeight() - layerParams[i][8], j1 - j, 20, false);
                else
                    GLLib.drawImage(graphics, layerImages[i][0], j1 - j, k1 - k, 20);
            }
        }
    }

    /**
     * Buffer size is the view size rounded down to whole tiles plus one tile, plus one more tile
     * if that leaves less than a tile of margin. With 32-pixel tiles, an 800 view gives 832 and an
     * 810 view gives 864.
     */
    private static void computeLayerBounds(int i)
    {
        int j = tileSizes[0];
        int k = tileSizes[1];
        if(i >= 0)
        {
            j = layerParams[i][18];
            k = layerParams[i][19];
        }
        if(true)
        {
            layerParams[i][7] = (j & ~tileSizes[4]) + tileSizes[2] * 1;
            layerParams[i][8] = (k & ~tileSizes[7]) + tileSizes[5] * 1;
            if(layerParams[i][7] - tileSizes[0] < tileSizes[2])
                layerParams[i][7] += tileSizes[2];
            if(layerParams[i][8] - tileSizes[1] < tileSizes[5])
                layerParams[i][8] += tileSizes[5];
        } else
        {
            int l = j % tileSizes[2];
            int j1 = (l != 0 ? 1 : 0) + 1;
            layerParams[i][7] = (j - l) + tileSizes[2] * j1;
            j1 = k % tileSizes[5];
            int j2 = (j1 != 0 ? 1 : 0) + 1;
            layerParams[i][8] = (k - j1) + tileSizes[5] * j2;
            if(false)
            {
                if((layerParams[i][7] & 1) != 0)
                    layerParams[i][7] += tileSizes[2];
                if((layerParams[i][8] & 1) != 0)
                    layerParams[i][8] += tileSizes[5];
            }
        }
    }

    /**
     * Failures are swallowed, and the earlier entries stay in place.
     */
    private static void createLayerImage(int i)
    {
        try
        {
            if(false && Sprite.scaled)
                layerImages[i][0] = Image.createImage(Sprite.scaleX(layerParams[i][7]), Sprite.scaleY(layerParams[i][8]));
            else
            if(false)
                layerImages[i][0] = Image.createImage(layerParams[i][8], layerParams[i][7]);
            else
                layerImages[i][0] = Image.createImage(layerParams[i][7], layerParams[i][8]);
            layerGraphics[i][0] = layerImages[i][0].getGraphics();
        }
        catch(Exception exception) { }
    }

    static final Image getMainImage(int i)
    {
        return getLayerImage(i, 0);
    }

    static final Graphics getMainGraphics(int i)
    {
        return getLayerGraphics(i, 0);
    }

    private static void repositionLayer(int i)
    {
        int ai[] = layerParams[i];
        int j = ai[13];
        int k = ai[14];
        int l = tileSizes[0];
        int i1 = tileSizes[1];
        int j1 = ai[5];
        int k1 = ai[6];
        int l1 = j1 + ai[7];
        int i2 = k1 + ai[8];
        int j2 = ai[2];
        int k2 = ai[3];
        boolean flag = ai[9] > 0;
        int l2;
        if(j < 0)
            l2 = j - (j2 - 1);
        else
            l2 = j;
        int i3;
        if(k < 0)
            i3 = k - (k2 - 1);
        else
            i3 = k;
        if(!flag && GLLib.rectIntersects(j1, k1, l1 - 1, i2 - 1, j, k, (j + l) - 1, (k + i1) - 1))
        {
            int j3 = 0;
            int k3 = 0;
            if(j < j1)
            {
                int l3 = l2 / j2 * j2;
                int i4 = i3 / k2 * k2;
                k3 = j1 - l3;
                int j4 = ai[8];
                ai[5] = l3;
                fillLayer(i, l3, i4, k3, j4);
                j3 = k3;
            } else
            if(j + l >= l1)
            {
                int l3 = i3 / k2 * k2;
                k3 = ((j + l - l1) / j2 + 1) * j2;
                int i4 = ai[8];
                ai[5] = l2 / j2 * j2;
                fillLayer(i, l1, l3, k3, i4);
            }
            if(k < k1)
            {
                int l3 = j3 + l2 / j2 * j2;
                int i4 = i3 / k2 * k2;
                int j4 = ai[7] - k3;
                ai[6] = i4;
                fillLayer(i, l3, i4, j4, k1 - i4);
            } else
            if(k + i1 >= i2)
            {
                int l3 = l2 / j2 * j2 + j3;
                int i4 = ai[7] - k3;
                int j4 = ((k + i1 - i2) / k2 + 1) * k2;
                ai[6] = i3 / k2 * k2;
                fillLayer(i, l3, i2, i4, j4);
            }
            ai[10] = 0;
        } else
        {
            int j3 = l2 / j2 * j2;
            int k3 = i3 / k2 * k2;
            fillLayer(i, j3, k3, ai[7], ai[8]);
            ai[5] = j3;
            ai[6] = k3;
            if(flag)
                ai[9] = 0;
            ai[10] = 1;
        }
    }

    private static final void releaseLayerTiles(int i)
    {
        if(layerCache != null && layerCache[i] != null)
        {
            int j = layerCache[i].length;
            for(int k = 0; k < j; k++)
                layerCache[i][k] = null;

            layerCache[i] = null;
        }
    }

    static void resetLayer(int i)
    {
        initLayerState(i, true);
    }

    /**
     * Clears layer i's parameters, tile arrays and sprite. With flag, the buffer image references
     * are dropped too, so the next initLayer creates new ones.
     */
    static void initLayerState(int i, boolean flag)
    {
        if(!initialized)
            return;
        layerParams[i] = new int[LAYER_FIELDS];
        if(flag)
        {
            layerImages[i] = new Image[1];
            layerGraphics[i] = new Graphics[1];
        }
        if(!false || layerData != null)
        {
            layerData[i] = new byte[2][];
            layerSprites[i] = null;
        }
        if(false && layerSpritesAlt[i] != null)
            layerSpritesAlt[i] = null;
        if(false)
            releaseLayerTiles(i);
        if(false)
            layerBoundsA[i] = null;
    }

    static void updateLayerScroll(int i, boolean flag)
    {
        if(!false || layerParams[i][20] == 0)
            return;
        int j = layerParams[i][13] / tileSizes[2];
        int k = layerParams[i][14] / tileSizes[5];
        int l = j - layerParams[i][23];
        int i1 = layerParams[i][22];
        int j1 = layerParams[i][26];
        int k1 = layerParams[i][25];
        if(l < 0)
            l = 0;
        if(l + k1 > layerParams[i][2])
            l = layerParams[i][2] - k1;
        if(!flag && layerParams[i][21] != -1)
        {
            if(l < layerParams[i][21])
            {
                for(int l1 = layerParams[i][21] - l; l1 > 0; l1--)
                {
                    layerParams[i][27]--;
                    if(layerParams[i][27] < 0)
                        layerParams[i][27] = k1 - 1;
                    stepLayerBackward(i, i1, 0);
                    stepLayerBackward(i, i1, 1);
                }

            } else
            if(l > layerParams[i][21])
            {
                for(int l1 = l - layerParams[i][21]; l1 > 0; l1--)
                {
                    stepLayerForward(i, i1, 0);
                    stepLayerForward(i, i1, 1);
                    layerParams[i][27]++;
                    if(layerParams[i][27] >= k1)
                        layerParams[i][27] = 0;
                }

            }
            int i2 = k - layerParams[i][24];
            if(i2 < 0)
                i2 = 0;
            if(i2 + j1 > layerParams[i][3])
                i2 = layerParams[i][3] - j1;
            if(i2 > layerParams[i][22])
            {
                int j2 = i2 - layerParams[i][22];
                for(int k2 = layerParams[i][22] + j1; j2 > 0; k2++)
                {
                    copyTileRow(i, k2, layerParams[i][28], l, 0);
                    copyTileRow(i, k2, layerParams[i][28], l, 1);
                    layerParams[i][28]++;
                    if(layerParams[i][28] >= j1)
                        layerParams[i][28] = 0;
                    j2--;
                }

            } else
            if(i2 < layerParams[i][22])
            {
                int j2 = layerParams[i][22] - i2;
                for(int k2 = layerParams[i][22] - 1; j2 > 0; k2--)
                {
                    layerParams[i][28]--;
                    if(layerParams[i][28] < 0)
                        layerParams[i][28] = j1 - 1;
                    copyTileRow(i, k2, layerParams[i][28], l, 0);
                    copyTileRow(i, k2, layerParams[i][28], l, 1);
                    j2--;
                }

            }
            layerParams[i][21] = l;
            layerParams[i][22] = i2;
        } else
        {
            int i2 = k - layerParams[i][24];
            if(i2 < 0)
                i2 = 0;
            if(i2 + j1 > layerParams[i][3])
                i2 = layerParams[i][3] - j1;
            layerParams[i][21] = l;
            layerParams[i][22] = i2;
            layerParams[i][27] = 0;
            layerParams[i][28] = 0;
            refreshLayerRows(i, l, i2);
        }
    }

    private static void copyTileRow(int i, int j, int k, int l, int i1)
    {
        byte abyte0[] = tileRows[i][i1];
        int ai[] = tileOffsets[i][i1];
        byte abyte1[];
        int ai1[][];
        int ai2[][];
        if(i1 == 0)
        {
            abyte1 = layerBufA[i][k];
            ai1 = layerPosA;
            ai2 = layerPosB;
        } else
        {
            if(layerBufB[i] == null)
                return;
            abyte1 = layerBufB[i][k];
            ai1 = layerPosC;
            ai2 = layerPosD;
        }
        int j1 = layerParams[i][25];
        int k1 = ai[j];
        int l1 = j != ai.length - 1 ? ai[j + 1] : abyte0.length;
        boolean flag = false;
        int i2 = layerParams[i][27];
        int j2 = 0;
        int k2 = 0;
        while(k1 < l1 && j2 < j1) 
        {
            int l2 = k1 + 1;
            byte byte0 = abyte0[k1];
            if(byte0 < 0)
            {
                // run of a repeated value
                int i3 = byte0 & 0x7f;
                k1 = l2 + 1;
                byte byte1 = abyte0[l2];
                int j3 = 0;
                do
                {
                    if(!flag && k2 == l)
                    {
                        flag = true;
                        ai1[i][k << 1] = k1 - 2;
                        ai1[i][(k << 1) + 1] = j3 + 1;
                    }
                    if(flag)
                    {
                        abyte1[i2] = byte1;
                        if(++i2 >= j1)
                            i2 = 0;
                        if(++j2 == j1)
                        {
                            ai2[i][k << 1] = k1 - 2;
                            ai2[i][(k << 1) + 1] = ++j3;
                            break;
                        }
                    }
                    k2++;
                } while(++j3 < i3);
                continue;
            }
            if(!flag && k2 == l)
            {
                flag = true;
                ai1[i][k << 1] = l2 - 1;
                ai1[i][(k << 1) + 1] = 0;
            }
            if(flag)
            {
                abyte1[i2] = byte0;
                if(++i2 >= j1)
                    i2 = 0;
                if(++j2 == j1)
                {
                    ai2[i][k << 1] = l2 - 1;
                    ai2[i][(k << 1) + 1] = 0;
                    break;
                }
            }
            k2++;
            k1 = l2;
        }
    }

    private static void advanceReader(int i, int j, int k, byte abyte0[], int ai[][], int ai1[])
    {
        int l = ai[i][j << 1];
        int i1 = ai[i][(j << 1) + 1];
        int j1 = l + 1;
        boolean flag;
        if(i1 == 0)
        {
            flag = true;
        } else
        if(i1 == (abyte0[l] & 0x7f))
        {
            j1++;
            flag = true;
        } else
        {
            flag = false;
        }
        if(flag)
        {
            if(abyte0[j1] < 0)
            {
                ai[i][j << 1] = j1;
                ai[i][(j << 1) + 1] = 1;
            } else
            {
                ai[i][j << 1] = j1;
                ai[i][(j << 1) + 1] = 0;
            }
        } else
        {
            ai[i][(j << 1) + 1]++;
        }
    }

    private static void retreatReader(int i, int j, int k, byte abyte0[], int ai[][], int ai1[])
    {
        int l = ai[i][j << 1];
        int i1 = ai[i][(j << 1) + 1];
        if(i1 == 1 || i1 == 0)
        {
            l--;
            if(abyte0[l] < 0)
            {
                int j1 = abyte0[l - 1] & 0x7f;
                ai[i][j << 1] = l - 1;
                ai[i][(j << 1) + 1] = j1;
            } else
            if(l == ai1[k] || (abyte0[l - 1] & 0x80) == 0)
            {
                ai[i][j << 1] = l;
                ai[i][(j << 1) + 1] = 0;
            } else
            {
                int i2 = 1;
                for(int k1 = l - 1; k1 >= ai1[k] && (abyte0[k1] & 0x80) != 0; k1--)
                    i2++;

                if((i2 & 1) == 0)
                {
                    int l1 = abyte0[l - 1] & 0x7f;
                    ai[i][j << 1] = l - 1;
                    ai[i][(j << 1) + 1] = l1;
                } else
                {
                    ai[i][j << 1] = l;
                    ai[i][(j << 1) + 1] = 0;
                }
            }
        } else
        {
            ai[i][(j << 1) + 1] = i1 - 1;
        }
    }

    /**
     * Paints into the layer's buffer at map position destX, destY: a sprite frame (type 0), a
     * rectangle outline (1), a filled rectangle (2) or drawBox (3). The shape repeats count times,
     * stepping by stepX, stepY, and within each of those innerCount times, stepping by innerStepX,
     * innerStepY. Unless force is set, it paints only inside the areas recorded since the last
     * drawLayers.
     */
    private static void drawLayer(int type, int layer, Sprite sprite1, int palette, int frame, int destX, int destY, int width, int height, int stepX, int stepY, 
            int innerStepX, int innerStepY, int count, int innerCount, int flags, boolean force)
    {
        // Nothing was redrawn, so without force there is no area to paint.
        if(!false && clipCount == 0 && !force)
            return;
        int ai[] = layerParams[layer];
        int offX = 0;
        int offY = 0;
        int frameW = 0;
        int frameH = 0;
        if(type == 0)
        {
            offX = sprite1.getFrameX(frame);
            offY = sprite1.getFrameTop(frame);
            frameW = sprite1.getFrameWidth(frame);
            frameH = sprite1.getFrameHeight(frame);
            // Effect 13 scales the frame's offset and size by a percentage: at 50, a 40-pixel
            // frame counts as 20.
            if(true && GLLib.isEffectEnabled(13))
            {
                int scale = GLLib.getEffectParam(13, 1);
                offX = (offX * scale) / 100;
                offY = (offY * scale) / 100;
                frameW = (frameW * scale) / 100;
                frameH = (frameH * scale) / 100;
            } else
            if(false && GLLib.isEffectEnabled(17))
            {
                int scale = GLLib.getEffectParam(13, 1);
                offX = (offX * scale) / 100;
                offY = (offY * scale) / 100;
                frameW = (frameW * scale) / 100;
                frameH = (frameH * scale) / 100;
            }
        } else
        if(type == 1 || type == 2 || type == 3)
        {
            offY = 0;
            offX = 0;
            frameH = height;
            frameW = width;
        }
        // Mirroring moves the bounding box to the other side of the anchor: offset 5 with width 20
        // becomes -25.
        if((flags & 1) != 0)
            offX = -offX - frameW;
        if((flags & 2) != 0)
            offY = -offY - frameH;
        int shiftY;
        int spanW;
        // Bit 4 swaps width and height for a quarter turn.
        if((flags & 4) != 0)
        {
            shiftY = offX;
            offX = -offY - frameH;
            spanW = frameH;
            frameH = frameW;
        } else
        {
            shiftY = offY;
            spanW = frameW;
        }
        int resolvedY = resolveY(layer, destY);
        int scrollX = ai[13];
        int scrollY = ai[14];
        int cellW;
        int cellH;
        if(false && hasFlag(layer, 256))
        {
            cellW = ai[2];
            cellH = ai[3];
        } else
        {
            cellW = tileSizes[2];
            cellH = tileSizes[5];
        }
        // The origin is the position rounded down to a tile, negatives included. With 32-pixel
        // tiles, 100 gives 96 and -10 gives -32.
        int modX = scrollX % cellW;
        int modY = scrollY % cellH;
        int originX = scrollX - (modX < 0 ? cellW + modX : modX);
        int originY = scrollY - (modY < 0 ? cellH + modY : modY);
        int relX = destX - originX;
        int relY = resolvedY - originY;
        if(hasFlag(layer, 273) && originX < 0)
        {
            int wrapW = ai[7];
            originX = originX % ai[7] + wrapW;
        }
        if(hasFlag(layer, 290) && originY < 0)
        {
            int wrapH = ai[8];
            originY = originY % ai[8] + wrapH;
        }
        // Where the origin sits in the wrapping buffer. restW and restH are the space left before
        // its right and bottom edges.
        int bufX = originX % ai[7];
        int bufY = originY % ai[8];
        int restW = ai[7] - bufX;
        int restH = ai[8] - bufY;
        Graphics screen = layerGraphics[layer][0];
        if(false)
            Sprite.setDestSize(layerParams[layer][7], layerParams[layer][8]);
        int clipX = GLLib.getClipX(screen);
        int clipY = GLLib.getClipY(screen);
        int clipW = GLLib.getClipWidth(screen);
        int clipH = GLLib.getClipHeight(screen);
        // Without force, each recorded area gets its own pass. With force there is a single pass
        // with no area test.
        int rectCount = true && !force ? clipCount : 1;
        boolean effectImage = false;
        if(false && (false || false || false) && hasFlag(layer, 4) && (GLLib.isEffectEnabled(5) || GLLib.isEffectEnabled(6) || GLLib.isEffectEnabled(7)))
        {
            effectImage = true;
            GLLib.setEffectImage(getMainImage(layer));
        }
        // Counts below 1 still draw once.
        if(count < 1)
            count = 1;
        if(innerCount < 1)
            innerCount = 1;
        int bufW = ai[7];
        int bufH = ai[8];
        // The destination size is switched to the buffer while drawing and restored afterwards.
        int oldDestW = GLLib.getDestWidth();
        int oldDestH = GLLib.getDestHeight();
        Sprite.setDestSize(bufW, bufH);
        int left = relX + offX;
        int top = relY + shiftY;
        int bottom = frameH + top;
        int right = spanW + left;
        for(int n = 0; n < count; n++)
        {
            int nextLeft = left + stepX;
            int nextTop = top + stepY;
            int nextRight = right + stepX;
            int nextBottom = bottom + stepY;
            for(int m = 0; m < innerCount; m++)
            {
                int innerLeft = left + innerStepX;
                int innerTop = top + innerStepY;
                int innerRight = right + innerStepX;
                int innerBottom = bottom + innerStepY;
                // Shapes entirely outside the buffer are skipped.
                if(left <= bufW && bottom >= 0 && right >= 0 && top <= bufH)
                {
                    for(int r = rectCount - 1; r >= 0; r--)
                    {
                        int rect[];
                        if(true && !force)
                        {
                            // Recorded areas are in buffer coordinates and are converted to
                            // origin-relative ones. Areas left of bufX lie past the wrap, so a
                            // buffer width is added to them.
                            rect = clipRects[layer][r];
                            int rectX = rect[0] - bufX;
                            if(rect[0] < bufX)
                                rectX += ai[7];
                            if(left >= rect[2] + rectX)
                                continue;
                            if(right < rectX)
                                continue;
                            int rectY = rect[1] - bufY;
                            if(rect[1] < bufY)
                                rectY += ai[8];
                            if(top >= rect[3] + rectY)
                                continue;
                            if(bottom < rectY)
                                continue;
                        } else
                        {
                            rect = null;
                        }
                        // the buffer wraps, so the shape may be split into up to four parts
                        if(left < restW)
                        {
                            if(top < restH)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, bufX, bufY, restW, restH);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite1.paintFrameSized(screen, frame, bufX + left - offX, bufY + top - shiftY, flags, width, height);
                                else
                                if(type == 1)
                                    GLLib.drawRect(screen, bufX + left - offX, bufY + top - shiftY, width, height);
                                else
                                if(type == 2)
                                    GLLib.fillRect(screen, bufX + left - offX, bufY + top - shiftY, width, height);
                                else
                                if(type == 3)
                                    GLLib.drawBox(screen, bufX + left - offX, bufY + top - shiftY, width, height);
                            }
                            // The lower pieces exist only when the shape crosses the bottom edge
                            // and the origin is not at row 0 of the buffer.
                            if(bottom >= restH && bufY != 0)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, bufX, 0, restW, bufY);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite1.paintFrameSized(screen, frame, bufX + left - offX, top - shiftY - restH, flags, width, height);
                                else
                                if(type == 1)
                                    GLLib.drawRect(screen, bufX + left - offX, top - shiftY - restH, width, height);
                                else
                                if(type == 2)
                                    GLLib.fillRect(screen, bufX + left - offX, top - shiftY - restH, width, height);
                                else
                                if(type == 3)
                                    GLLib.drawBox(screen, bufX + left - offX, top - shiftY - restH, width, height);
                            }
                        }
                        if(right >= restW && bufX != 0)
                        {
                            if(top < restH)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, 0, bufY, bufX, restH);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite1.paintFrameSized(screen, frame, left - offX - restW, bufY + top - shiftY, flags, width, height);
                                else
                                if(type == 1)
                                    GLLib.drawRect(screen, left - offX - restW, bufY + top - shiftY, width, height);
                                else
                                if(type == 2)
                                    GLLib.fillRect(screen, left - offX - restW, bufY + top - shiftY, width, height);
                                else
                                if(type == 3)
                                    GLLib.drawBox(screen, left - offX - restW, bufY + top - shiftY, width, height);
                            }
                            if(bottom >= restH && bufY != 0)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, 0, 0, bufX, bufY);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite1.paintFrameSized(screen, frame, left - offX - restW, top - shiftY - restH, flags, width, height);
                                else
                                if(type == 1)
                                    GLLib.drawRect(screen, left - offX - restW, top - shiftY - restH, width, height);
                                else
                                if(type == 2)
                                    GLLib.fillRect(screen, left - offX - restW, top - shiftY - restH, width, height);
                                else
                                if(type == 3)
                                    GLLib.drawBox(screen, left - offX - restW, top - shiftY - restH, width, height);
                            }
                        }
                    }

                }
                // Inner repetitions advance from the current position. The outer loop then
                // continues from the position saved before them.
                bottom = innerBottom;
                right = innerRight;
                top = innerTop;
                left = innerLeft;
            }

            bottom = nextBottom;
            right = nextRight;
            top = nextTop;
            left = nextLeft;
        }

        // Restores the clip saved at the start and the previous destination size.
        GLLib.setClip(screen, clipX, clipY, clipW, clipH);
        Sprite.setDestSize(oldDestW, oldDestH);
        if(false && (false || false || false) && effectImage)
            GLLib.setEffectImage((Image)null);
        if(false)
            Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
    }

    private static void drawLayerSimple(int i, int j, Sprite sprite1, int k, int l, int i1, int j1, int k1, int l1, 
            int i2, boolean flag)
    {
        drawLayer(i, j, sprite1, k, l, i1, j1, k1, l1, 0, 0, 0, 0, 1, 1, i2, flag);
    }

    static final void drawSprite(int i, Sprite sprite1, int j, int k, int l, int i1)
    {
        drawLayerSimple(0, i, sprite1, 0, j, k, l, 0, 0, i1, false);
    }

    static final void drawSpriteAt(int i, Sprite sprite1, int j, int k, int l, int i1, int j1, int k1, boolean flag)
    {
        drawLayerSimple(0, i, sprite1, 0, j, k, l, j1, k1, i1, flag);
    }

    /**
     * With flag 8, y is measured from the bottom: a 960 map with a 480 view turns y 0 into 480.
     */
    private static final int resolveY(int i, int j)
    {
        if(hasFlag(i, 8))
            return layerParams[i][6] - tileSizes[1] - j;
        else
            return j;
    }

    /**
     * Flag bits in layerParams[15]: 1 wrap X, 2 wrap Y, 4 drawn through a buffer image, 8 y
     * measured from the bottom, 16 clamp X, 32 clamp Y, 64 owns its buffer image, 128 records
     * redrawn areas. 273 tests 1 or 16 together with 256, and 290 tests 2 or 32 together with 256.
     */
    private static boolean hasFlag(int i, int j)
    {
        return (layerParams[i][15] & j) != 0;
    }

    private static void setLayerFlag(int i, int j, boolean flag)
    {
        if(flag)
            layerParams[i][15] |= j;
        else
            layerParams[i][15] &= ~j;
    }

    private static byte[] getTileBytes(int i, int j, int k, int l)
    {
        if(false)
        {
            int i1 = k / cacheGrid[2];
            int j1 = l / cacheGrid[3];
            int k1 = i1 + j1 * cacheGrid[0];
            return cacheGridData[i][k1][j];
        } else
        {
            return layerData[i][j];
        }
    }

    private static final int getTileValueAt(int i, int j, int k, int l)
    {
        if(false && layerParams[i][20] != 0)
        {
            int i1 = k - layerParams[i][21];
            int k1 = l - layerParams[i][22] + layerParams[i][28];
            if(k1 >= layerParams[i][26])
                k1 -= layerParams[i][26];
            int i2 = i1 + layerParams[i][27];
            if(i2 >= layerParams[i][25])
                i2 -= layerParams[i][25];
            if(j == 0)
                return layerBufA[i][k1][i2] & 0xff;
            else
                return layerBufB[i][k1][i2] & 0xff;
        } else
        {
            int l1 = k;
            int j2 = l;
            return getTileFromLayer(i, j, l1, j2, true);
        }
    }

    final Sprite getSprite()
    {
        return sprite;
    }

    final int getAnim()
    {
        return anim;
    }

    /**
     * A non-null sprite also clears the animation. A null sprite just sets anim to NO_ANIM.
     */
    void setSprite(Sprite sprite1)
    {
        sprite = sprite1;
        if(sprite != null)
            setAnimSpeed(NO_ANIM, -1);
        else
            anim = NO_ANIM;
    }

    /**
     * i is the animation and j the number of plays (negative for endless, 0 rejected). k is the
     * total duration in milliseconds, or -1 to use FRAME_MS per time unit. Asking again for the
     * animation already running returns without restarting it.
     */
    void setAnim(int i, int j, int k)
    {
        if(sprite == null)
            GLLib.assertTrue(false, "GLLibPlayer.SetAnim().sprite is not set");
        if(i >= getAnimCount())
            GLLib.assertTrue(false, "GLLibPlayer.SetAnim().anim out of range");
        if(j == 0)
            GLLib.assertTrue(false, "GLLibPlayer.SetAnim().nbLoop is invalid");
        if(!finished && i == anim)
        {
            return;
        } else
        {
            anim = i;
            // Duration per time unit: 1000 ms over frame times summing to 20 gives 50. When k is
            // given, the sum from countFrames(false) must not be 0.
            frameDuration = k != -1 ? k / countFrames(false) : FRAME_MS;
            setFrameIndex(0);
            // j = 1 leaves 0, which plays once. j = -1 leaves -2, which never reaches 0.
            loopsLeft = j - 1;
            finished = false;
            return;
        }
    }

    void setAnimSpeed(int i, int j)
    {
        setAnim(i, j, -1);
    }

    final void setAnimIndex(int i)
    {
        setAnimSpeed(i, -1);
    }

    /**
     * Indexes above the frame count wrap by subtraction, and the timer restarts. With no animation
     * set, returns -1 and changes nothing.
     */
    int setFrameIndex(int i)
    {
        if(anim < 0)
        {
            i = -1;
        } else
        {
            int j = getFrameCount();
            for(; i > j; i -= j);
            frame = i;
            frameTimer = 0;
        }
        return i;
    }

    final int getFrameIndex()
    {
        return frame;
    }

    /**
     * Sprite frame id of the current animation frame, or -1 without a sprite or animation.
     */
    final int getFrameId()
    {
        return !(sprite != null && anim != NO_ANIM) ? -1 : sprite.getAnimFrame(anim, frame);
    }

    final void setPosition(int i, int j)
    {
        posX = i;
        posY = j;
    }

    /**
     * Maps the given transform code to the one used here. 1 and 2, 4 and 5, and 6 and 7 are
     * swapped, while 0 and 3 are kept. Any other value leaves transform unchanged.
     */
    final void setTransform(int i)
    {
        switch(i)
        {
        case 0:
            transform = 0;
            break;

        case 1:
            transform = 2;
            break;

        case 2:
            transform = 1;
            break;

        case 3:
            transform = 3;
            break;

        case 4:
            transform = 5;
            break;

        case 5:
            transform = 4;
            break;

        case 6:
            transform = 7;
            break;

        case 7:
            transform = 6;
            break;
        }
    }

    final void setPaletteIndex(int i)
    {
        paletteIndex = i;
    }

    final int getPalette()
    {
        return paletteIndex;
    }

    /**
     * Moves the animation at most one frame per call, then adds i to the timer, so the time just
     * added counts on the next call. A frame time of 0 holds the current frame.
     */
    void advanceFrame(int i)
    {
        if(finished || anim < 0)
            return;
        int j = getFrameDuration();
        if(true && j == 0)
            return;
        if(!true)
        {
            do
            {
                if(frameTimer < j)
                    break;
                frameTimer -= j;
                if(frame < sprite.getAnimFrameCount(anim) - 1)
                    frame++;
                else
                if(loopsLeft != 0)
                {
                    if(loopsLeft > 0)
                        loopsLeft--;
                    frame = 0;
                } else
                {
                    finished = true;
                    break;
                }
                j = getFrameDuration();
            } while(!true || j != 0);
        } else
        if(frameTimer >= j)
        {
            frameTimer -= j;
            if(frame < sprite.getAnimFrameCount(anim) - 1)
                frame++;
            else
            if(loopsLeft != 0)
            {
                // At the last frame, a remaining or endless loop restarts at frame 0. Otherwise
                // the animation stays on its last frame and is marked finished.
                if(loopsLeft > 0)
                    loopsLeft--;
                frame = 0;
            } else
            {
                finished = true;
            }
        }
        frameTimer += i;
    }

    final int getAnimCount()
    {
        return sprite.getAnimCount();
    }

    int getFrameCount()
    {
        return countFrames(true);
    }

    final int getFrameDuration()
    {
        return anim < 0 ? 0 : sprite.getAnimFrameTime(anim, frame) * frameDuration;
    }

    /**
     * Endless animations never report finished, and an object with no animation always does.
     */
    boolean isFinished()
    {
        return anim < 0 ? true : loopsLeft < 0 ? false : finished;
    }

    /**
     * Paints the current frame at posX, posY on GLLib.graphics. A soundVolume other than -1 or 100
     * enables effect 13 with that scale; otherwise a soundPan other than -1 enables effect 12. All
     * effects are disabled afterwards.
     */
    void draw()
    {
        if(anim < 0 || !true && finished)
            return;
        if(true)
        {
            if(soundVolume != -1 && soundVolume != 100)
            {
                GLLib.enableEffect(13);
                GLLib.setEffectScale(soundVolume);
                if(true && soundPan != -1)
                    GLLib.setEffectParam(13, 2, soundPan);
            } else
            if(true && soundPan != -1)
            {
                GLLib.enableEffect(12);
                GLLib.setEffectParam(12, 1, soundPan);
            }
        }
        if(false)
            applyAnimTarget();
        // The sprite's palette is swapped only for this paint and then restored.
        if(paletteIndex != -1)
        {
            int i = sprite.getCurrentPalette();
            sprite.setCurrentPalette(paletteIndex);
            sprite.paintAnimFrame(GLLib.graphics, anim, frame, posX, posY, transform, 0, 0);
            sprite.setCurrentPalette(i);
        } else
        {
            sprite.paintAnimFrame(GLLib.graphics, anim, frame, posX, posY, transform, 0, 0);
        }
        if(true || true)
            GLLib.disableEffects();
    }

    /**
     * With flag, returns the number of frames; without it, the sum of their frame times. Returns
     * -1 when no animation is set.
     */
    int countFrames(boolean flag)
    {
        int i = 0;
        if(sprite == null)
            GLLib.assertTrue(false, "GLLibPlayer.GetNbFrame().sprite is not set");
        if(anim >= 0)
        {
            if(flag)
            {
                i = sprite.getAnimFrameCount(anim);
            } else
            {
                for(int j = 0; j < sprite.getAnimFrameCount(anim); j++)
                    i += sprite.getAnimFrameTime(anim, j);

            }
        } else
        {
            i = -1;
        }
        return i;
    }

    private final boolean hasAnimTarget()
    {
        return false && extraSprites != null;
    }

    private final void applyAnimTarget()
    {
        if(hasAnimTarget())
            sprite.applyModuleData(extraSprites, extraBytes, extraShorts);
    }

    SoundPlayer()
    {
        reset();
    }

    SoundPlayer(Sprite sprite1, int i, int j)
    {
        reset();
        posX = i;
        posY = j;
        setSprite(sprite1);
    }

    void reset()
    {
        posX = 0;
        posY = 0;
        anim = NO_ANIM;
        frame = 0;
        sprite = null;
        transform = 0;
        frameTimer = 0;
        loopsLeft = 1;
        paletteIndex = -1;
        // finished starts true so the first setAnim is not mistaken for a repeat of a running
        // animation.
        finished = true;
        if(true)
            soundVolume = -1;
        if(true)
            soundPan = -1;
    }

    /**
     * Returns the first channel with an empty queue and no playing player, or -1 when there is
     * none. Errors, such as the arrays not existing yet, also give -1.
     */
    private static final int findFreeChannel()
    {
        if(false)
            GLLib.profileBegin("Snd_GetFreeChannel");
        int i = -1;
        try
        {
            for(int j = 0; j < MAX_CHANNELS; j++)
                if(queueCount[j] == 0 && !isChannelPlaying(j))
                {
                    i = j;
                    break;
                }

        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return i;
    }

    /**
     * Returns the slot's own player, or null when it has none. loadChannel then builds a player
     * from the raw bytes.
     */
    private static final Player findFreePlayer(int i)
    {
        if(false)
            GLLib.profileBegin("Snd_GetFreePlayer");
        Player player = null;
        if(true)
        {
            if(!false)
            {
                player = slotPlayers[i];
            } else
            if(slotPlayerPool[i] != null)
            {
                Player aplayer[] = slotPlayerPool[i];
                for(int j = 0; j < aplayer.length; j++)
                {
                    Player candidate = aplayer[j];
                    boolean flag = false;
                    for(int l = 0; l < channelPlayers.length; l++)
                        try
                        {
                            if(channelPlayers[l] == candidate)
                            {
                                if(isChannelPlaying(l))
                                    flag = true;
                                else
                                    freeChannel(l);
                            }
                        }
                        catch(Exception exception) { }

                    if(!flag)
                    {
                        player = candidate;
                        break;
                    }
                }

            }
        }
        if(false)
            GLLib.profileEnd();
        return player;
    }

    /**
     * Only the first channel with a priority above 0 is considered. If the requested priority i is
     * smaller, that channel loses its oldest queued command, is stopped at once and is returned;
     * otherwise the result is -1. When no channel has a positive priority, only a negative i takes
     * channel 0.
     */
    private static final int findLowerPriorityChannel(int i)
    {
        if(false)
            GLLib.profileBegin("Snd_GetLowerPrioChannel");
        int j = -1;
        int k = 0;
        byte byte0;
        while(true)
        {
            if(k >= MAX_CHANNELS)
            {
                byte0 = 0;
                k = 0;
                break;
            }
            byte0 = channelPriorities[k];
            if(0 < byte0)
                break;
            k++;
        }
        if(i < byte0)
        {
            // The removed command is discarded, and that channel's queueCount drops by one.
            peekQueueDispatch(k, popBuffer);
            try
            {
                stopChannelExec(k);
            }
            catch(Exception exception) { }
            j = k;
        }
        if(false)
            GLLib.profileEnd();
        return j;
    }

    /**
     * Returns the first channel whose priority equals i, or -1.
     */
    private static final int findSamePriorityChannel(int i)
    {
        if(false)
            GLLib.profileBegin("Snd_GetSamePrioChannel");
        int j = -1;
        for(int k = 0; k < MAX_CHANNELS; k++)
            if(channelPriorities[k] == i)
            {
                j = k;
                break;
            }

        if(false)
            GLLib.profileEnd();
        return j;
    }

    /**
     * i is the number of sound slots. All channel arrays and queues are created here, and enabled
     * is set last; before that, most sound calls return at once.
     */
    static void initSound(int i)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_Init");
        if(MAX_CHANNELS > 1 && false) { }
        channelPlayers = new Player[MAX_CHANNELS];
        if(true)
        {
            if(false)
                slotPlayerPool = new Player[i][];
            else
                slotPlayers = new Player[i];
        }
        channelSounds = new int[MAX_CHANNELS];
        channelLoops = new int[MAX_CHANNELS];
        channelStates = new int[MAX_CHANNELS];
        channelVolumes = new int[MAX_CHANNELS];
        channelRepeats = new int[MAX_CHANNELS];
        // Seven queued commands of five ints per channel, matching the 35 ints per channel in
        // queueOffset.
        queueData = new int[MAX_CHANNELS * 7 * 5];
        queueHead = new int[MAX_CHANNELS];
        queueCount = new int[MAX_CHANNELS];
        channelPriorities = new byte[MAX_CHANNELS];
        popBuffer = new int[6];
        if(true)
        {
            volumeFades = new int[MAX_CHANNELS * 3];
            tempoFades = new int[MAX_CHANNELS * 3];
            midiFades = new int[MAX_CHANNELS * 16 * 9];
            midiFadeMask = new int[MAX_CHANNELS];
            fadeDirty = new boolean[MAX_CHANNELS];
            if(false)
                fadeStages = new int[MAX_CHANNELS];
            for(int j = 0; j < MAX_CHANNELS; j++)
            {
                midiFadeMask[j] = 0;
                volumeFades[j * 3 + 0] = 0;
                tempoFades[j * 3 + 0] = 0;
                fadeDirty[j] = false;
                for(int l = 0; l < 16; l++)
                {
                    int j1 = (j * 16 + l) * 9;
                    midiFades[j1 + 0] = 0;
                    // MIDI levels start at 127, the MIDI maximum, so fades start from full volume.
                    midiFades[j1 + 3] = 127;
                }

                if(false)
                    fadeStages[j] = 0;
            }

            fadeElapsed = 0;
        }
        for(int k = 0; k < MAX_CHANNELS; k++)
        {
            // -1 means the channel holds no sound.
            channelSounds[k] = -1;
            queueHead[k] = 0;
            queueCount[k] = 0;
        }

        slotCount = i;
        soundData = new byte[slotCount][];
        soundTypes = new int[slotCount];
        if(false)
            soundNames = new String[slotCount];
        if(false)
        {
            soundDurations = new int[slotCount];
            channelStartTimes = new long[MAX_CHANNELS];
        }
        masterVolume = 100;
        enabled = true;
        if(false)
        {
            soundRunnable = new SoundPlayer();
            soundThread = new Thread(soundRunnable);
            soundThread.start();
        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * A slot counts as loaded when it holds either raw bytes or its own player.
     */
    static boolean isSoundLoaded(int i)
    {
        if(soundData != null && i < soundData.length && soundData[i] != null)
            return true;
        if(false)
        {
            if(slotPlayerPool != null && i < slotPlayerPool.length && slotPlayerPool[i] != null && slotPlayerPool[i][0] != null)
                return true;
        } else
        if(slotPlayers != null && i < slotPlayers.length && slotPlayers[i] != null)
            return true;
        return false;
    }

    /**
     * Drops slot i's bytes and closes its player. Channels that used the slot lose their player
     * reference and go to state 0 without freeChannel, because that player is already closed. A
     * negative i does nothing.
     */
    static void unloadSound(int i)
    {
        if(!true || !enabled)
            return;
        if(false)
            GLLib.profileBegin("Snd_UnLoadSound");
        if(i < 0)
            return;
        soundData[i] = null;
        if(false)
            soundNames[i] = null;
        if(false)
        {
            if(true)
            {
                if(slotPlayerPool != null && slotPlayerPool[i] != null)
                {
                    for(int j = 0; j < slotPlayerPool[i].length; j++)
                    {
                        if(slotPlayerPool[i][j] != null)
                            slotPlayerPool[i][j].close();
                        slotPlayerPool[i][j] = null;
                    }

                }
                slotPlayerPool[i] = null;
                for(int k = 0; k < MAX_CHANNELS; k++)
                    if(i == getChannelSlot(k))
                    {
                        channelStates[k] = 0;
                        channelPlayers[k] = null;
                    }

            }
        } else
        if(true)
        {
            if(slotPlayers != null && slotPlayers[i] != null)
                slotPlayers[i].close();
            slotPlayers[i] = null;
            for(int l = 0; l < MAX_CHANNELS; l++)
                if(i == getChannelSlot(l))
                {
                    channelStates[l] = 0;
                    channelPlayers[l] = null;
                }

        }
        if(false)
            GLLib.profileEnd();
        GLLib.collectGarbage();
    }

    /**
     * Plays sound i with repeat count j, volume k and priority l. It first looks for a channel
     * with an empty queue and nothing playing. Next it takes over a channel of lower precedence,
     * and only with flag one of the same priority. Otherwise the request is dropped.
     */
    static void playSound(int i, int j, int k, int l, boolean flag)
    {
        if(false)
            GLLib.profileBegin("Snd_Play");
        if(true)
        {
            int i1 = findFreeChannel();
            if(i1 == -1)
            {
                i1 = findLowerPriorityChannel(l);
                if(i1 == -1)
                {
                    if(!flag)
                    {
                        if(false)
                            GLLib.profileEnd();
                        return;
                    }
                    i1 = findSamePriorityChannel(l);
                    if(i1 == -1)
                    {
                        if(false)
                            GLLib.profileEnd();
                        return;
                    }
                }
            }
            // This test comes after the channel search. A channel taken over by
            // findLowerPriorityChannel is therefore already stopped when a negative sound or a
            // zero volume ends the request.
            if(i < 0 || k == 0)
            {
                if(false)
                    GLLib.profileEnd();
                return;
            }
            channelPriorities[i1] = (byte)l;
            // The request is only queued here. processSoundCommands, reached through
            // startSoundThread, carries it out.
            pushQueueAny(i1, 3, i, l, k, j);
        }
        if(false)
            GLLib.profileEnd();
    }

    static void playSoundSimple(int i, int j, int k, int l)
    {
        playSound(i, j, k, l, false);
    }

    /**
     * The stop is queued, but the channel's fades, MIDI fades included, are cleared at once.
     */
    static final void stopChannel(int i)
    {
        if(true)
        {
            if(false)
                GLLib.profileBegin("Snd_Stop");
            pushQueueCommand(i, 4);
            if(true)
                fadeStopChannel(i, true);
            if(false)
                GLLib.profileEnd();
        }
    }

    static final void loadSound(String s, int i)
    {
        loadSoundByName(s, i, true, 1);
    }

    static void loadSoundByName(String s, int i, boolean flag, int j)
    {
        if(!true || !enabled)
            return;
        if(i >= 0)
        {
            GLLib.packOpen(s);
            loadSoundData(GLLib.packReadData(i), GLLib.packDataType, i, flag, j);
        }
    }

    /**
     * Stores the bytes for slot j with type i. With flag, a player is built and kept for the slot,
     * and the bytes are dropped. Without flag the bytes stay, and each channel load builds a
     * player from them. Null or empty data is ignored.
     */
    static void loadSoundData(byte abyte0[], int i, int j, boolean flag, int k)
    {
        if(!true || !enabled)
            return;
        if(abyte0 == null || abyte0.length <= 0)
            return;
        if(false)
            GLLib.profileBegin("Snd_LoadSound");
        soundData[j] = abyte0;
        soundTypes[j] = i;
        if(false)
        {
            slotPlayerPool[j] = new Player[k];
            for(int l = 0; l < k; l++)
            {
                if(!true || !flag)
                    continue;
                if(false && GLLib.getMimeType(soundTypes[j]).compareTo("audio/x-wav") == 0 && isNotPcm(soundData[j]))
                    soundData[j] = decodeAdpcm(soundData[j]);
                slotPlayerPool[j][l] = a.a.c.Manager.createPlayer(new ByteArrayInputStream(soundData[j]), GLLib.getMimeType(soundTypes[j]));
                if(true)
                {
                    slotPlayerPool[j][l].realize();
                    if(true)
                        slotPlayerPool[j][l].prefetch();
                }
                if(l == k - 1)
                    soundData[j] = null;
            }

        } else
        if(true && flag)
        {
            if(false && GLLib.getMimeType(soundTypes[j]).compareTo("audio/x-wav") == 0 && isNotPcm(soundData[j]))
                soundData[j] = decodeAdpcm(soundData[j]);
            slotPlayers[j] = a.a.c.Manager.createPlayer(new ByteArrayInputStream(soundData[j]), GLLib.getMimeType(soundTypes[j]));
            if(true)
            {
                slotPlayers[j].realize();
                if(true)
                    slotPlayers[j].prefetch();
            }
            soundData[j] = null;
        }
        if(false)
            GLLib.profileEnd();
    }

    static void setMasterVolume(int i)
    {
        if(!true || !enabled)
            return;
        if(false)
            GLLib.profileBegin("Snd_SetMasterVolume");
        masterVolume = i;
        try
        {
            for(int j = 0; j < MAX_CHANNELS; j++)
                setPlayerVolume(j, channelVolumes[j]);

        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Channel volume relative to masterVolume. A level of 40 at master 80 gives 40 * 10000 / 8000
     * = 50. Any error, including a master of 0 or no player, returns 0.
     */
    static int getChannelVolume(int i)
    {
        if(!true)
            return 0;
        if(!enabled)
            return 0;
        if(false)
            GLLib.profileBegin("");
        int j = 0;
        try
        {
            j = channelPlayers[i] != null ? 0 : 0;
            j = (((VolumeControl)((ControlProvider)channelPlayers[i]).getControl("VolumeControl")).getLevel() * 100 * 100) / (masterVolume * 100);
        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return j;
    }

    static void setPlayerVolume(int i, int j)
    {
        if(!true || !enabled || channelPlayers[i] == null)
            return;
        if(false)
            GLLib.profileBegin("Snd_SetChannelVolume");
        try
        {
            if(channelPlayers[i] != null && false)
                ((VolumeControl)((ControlProvider)channelPlayers[i]).getControl("VolumeControl")).setLevel((masterVolume * j * 100) / 10000);
        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Runs from the queue. Loads sound j into channel i with priority k, then starts it with
     * repeat count l and volume i1. Nothing happens while GLLib.interrupted is set. It also stops
     * if loading left the channel in any state other than 1.
     */
    private static void playChannel(int i, int j, int k, int l, int i1)
    {
        if(!true || GLLib.interrupted)
            return;
        if(false)
            GLLib.profileBegin("Snd_PlayExec");
        loadChannel(i, j, k);
        if(GLLib.interrupted)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        if(channelStates[i] != 1 || channelPlayers[i] == null)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        // A repeat count of 0 is passed on as -1.
        if(l == 0)
            channelPlayers[i].setLoopCount(-1);
        else
            channelPlayers[i].setLoopCount(l);
        if(false)
            ((VolumeControl)((ControlProvider)channelPlayers[i]).getControl("VolumeControl")).setLevel((masterVolume * i1 * 100) / 10000);
        if(true)
            channelPlayers[i].setMediaTime(0L);
        channelPlayers[i].start();
        channelStates[i] = 2;
        channelVolumes[i] = i1;
        channelRepeats[i] = l;
        // channelLoops receives the priority, and loadChannel compares new requests against it.
        channelLoops[i] = k;
        channelSounds[i] = j;
        if(false)
            channelStartTimes[i] = System.currentTimeMillis();
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Only a playing channel pauses, and only a paused one resumes.
     */
    private static void pauseChannel(int i)
    {
        if(channelStates[i] == 2 && channelPlayers[i] != null)
        {
            if(false)
                GLLib.profileBegin("Snd_PauseExec");
            channelPlayers[i].stop();
            channelStates[i] = 3;
            if(false)
                GLLib.profileEnd();
        }
    }

    private static void resumeChannel(int i)
    {
        if(channelStates[i] == 3 && channelPlayers[i] != null)
        {
            if(false)
                GLLib.profileBegin("Snd_ResumeExec");
            channelPlayers[i].start();
            channelStates[i] = 2;
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * The player is kept and the state returns to 1, so the same sound can start again without
     * reloading.
     */
    private static void stopChannelExec(int i)
    {
        if(channelPlayers[i] != null)
        {
            if(false)
                GLLib.profileBegin("Snd_StopExec");
            channelPlayers[i].stop();
            channelStates[i] = 1;
            if(false)
                freeChannel(i);
            if(false)
                channelStartTimes[i] = 0L;
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * The 16-bit value at offset 20 of a WAV file is the format tag, and 1 means PCM.
     */
    static boolean isNotPcm(byte abyte0[])
    {
        return GLLib.readShort(abyte0, 20) != 1;
    }

    static byte[] decodeAdpcm(byte abyte0[])
    {
        return decodeAdpcmToWav(abyte0, 1);
    }

    /**
     * A channel is playing when its player reports state 400. Out-of-range channels and channels
     * without a player are not playing.
     */
    protected static boolean isChannelPlaying(int i)
    {
        if(!true || !enabled)
            return false;
        if(i >= MAX_CHANNELS || channelPlayers[i] == null)
            return false;
        if(false)
            GLLib.profileBegin("Snd_IsPlaying");
        if(false)
        {
            int j = getChannelSlot(i);
            if(j < 0)
                return false;
            if(channelRepeats[i] != 0 && System.currentTimeMillis() - channelStartTimes[i] > (long)(soundDurations[j] * channelRepeats[i]))
                return false;
        } else
        if(channelPlayers[i].getState() != 400)
            return false;
        if(false)
            GLLib.profileEnd();
        return true;
    }

    static int getChannelSlot(int i)
    {
        if(!enabled)
            return -1;
        if(channelSounds != null)
            return channelSounds[i];
        else
            return -1;
    }

    static long getMediaTime(int i)
    {
        if(!enabled)
            return -1L;
        if(false)
            GLLib.profileBegin("Snd_MediaTimeGet");
        long l = -1L;
        try
        {
            l = channelPlayers[i].getMediaTime();
        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return l;
    }

    /**
     * State of slot i's own player, or -1 for a bad index, no player or disabled sound.
     */
    static int getSlotState(int i)
    {
        if(!true || false)
            return -1;
        if(!enabled)
            return -1;
        if(i < 0 || i >= slotCount || slotPlayers == null || slotPlayers[i] == null)
        {
            return -1;
        } else
        {
            if(false)
                GLLib.profileBegin("Snd_GetSlotState");
            int j = slotPlayers[i].getState();
            if(false)
                GLLib.profileEnd();
            return j;
        }
    }

    static int getTempo(int i)
    {
        if(!enabled)
            return -1;
        if(false)
            GLLib.profileBegin("Snd_TempoGet");
        if(true)
            try
            {
                TempoControl tempocontrol = (TempoControl)((ControlProvider)channelPlayers[i]).getControl("TempoControl");
                if(tempocontrol != null)
                {
                    if(false)
                        GLLib.profileEnd();
                    return tempocontrol.getTempo();
                }
            }
            catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return -1;
    }

    /**
     * Stops the channel's player and closes it, unless it is the slot's own player, which stays
     * open for reuse. Then marks the channel empty.
     */
    private static void freeChannel(int i)
    {
        if(!true || !enabled)
            return;
        if(false)
            GLLib.profileBegin("Snd_FreeChannelExec");
        if(channelPlayers[i] != null)
        {
            channelPlayers[i].stop();
            if(!true)
                channelPlayers[i].deallocate();
            if(!true)
            {
                channelPlayers[i].close();
            } else
            {
                // Must be read before channelSounds is reset below.
                int j = channelSounds[i];
                if(false)
                {
                    if(j < 0 || slotPlayerPool[j] == null)
                        channelPlayers[i].close();
                } else
                if(j < 0 || slotPlayers[j] == null)
                    channelPlayers[i].close();
            }
            channelPlayers[i] = null;
        }
        channelStates[i] = 0;
        channelSounds[i] = -1;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Processes the queued commands on the calling thread.
     */
    static void startSoundThread()
    {
        if(false)
        {
            if(soundThread != null && !soundThread.isAlive())
                soundThread.start();
        } else
        {
            processSoundCommands();
        }
    }

    /**
     * For every channel, runs all queued commands in order, then advances that channel's fades.
     */
    private static void processSoundCommands()
    {
        if(!true || !enabled)
            return;
        if(false)
        {
            if(processing)
                return;
            processing = true;
        }
        for(int i = 0; i < MAX_CHANNELS; i++)
        {
            peekQueueDispatch(i, popBuffer);
            if(popBuffer[5] > 0)
            {
                // A channel marked playing whose player has stopped goes back to state 1 before
                // the commands run. A new play request for the same sound can then start it again
                // without reloading.
                if(channelStates[i] == 2)
                {
                    boolean flag = false;
                    try
                    {
                        flag = isChannelPlaying(i);
                    }
                    catch(Exception exception) { }
                    if(!flag)
                        channelStates[i] = 1;
                }
                // Cancelled entries have command 0, which matches no case and is skipped. An
                // exception in one command is swallowed, and the next command still runs.
                for(; popBuffer[5] > 0; peekQueueDispatch(i, popBuffer))
                    try
                    {
                        switch(popBuffer[0])
                        {
                        case 1:
                            loadChannel(i, popBuffer[1], popBuffer[2]);
                            break;

                        case 3:
                            playChannel(i, popBuffer[1], popBuffer[2], popBuffer[4], popBuffer[3]);
                            break;

                        case 4:
                            stopChannelExec(i);
                            break;

                        case 5:
                            pauseChannel(i);
                            break;

                        case 6:
                            resumeChannel(i);
                            break;

                        case 2:
                            freeChannel(i);
                            break;
                        }
                    }
                    catch(Exception exception1) { }

            }
            if(true)
                updateFades(i);
        }

        if(false)
            processing = false;
    }

    /**
     * Copies the oldest command of channel i into ai[0..4] and stores the count before the pop in
     * ai[5]. With an empty queue only ai[5] = 0 is written.
     */
    private static void popQueue(int i, int ai[])
    {
        ai[5] = queueCount[i];
        if(queueCount[i] > 0)
        {
            if(false)
                GLLib.profileBegin("SndQueue_Pop_Normal");
            int j = queueOffset(i, queueHead[i]);
            System.arraycopy(queueData, j, ai, 0, 5);
            queueHead[i] = normalizeQueueIndex(queueHead[i] + 1);
            queueCount[i]--;
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * Each channel owns 35 ints. Channel 2, slot 3 starts at 2 * 35 + 3 * 5 = 85.
     */
    private static final int queueOffset(int i, int j)
    {
        return i * 35 + j * 5;
    }

    /**
     * Brings an index into 0..6 by adding or subtracting 7.
     */
    private static final int normalizeQueueIndex(int i)
    {
        if(false)
            GLLib.profileBegin("SndQueue_NormalizeIndex");
        for(; i >= 7; i -= 7);
        for(; i < 0; i += 7);
        if(false)
            GLLib.profileEnd();
        return i;
    }

    private static final void pushQueueCommand(int i, int j)
    {
        pushQueueAny(i, j, -1, -1, -1, -1);
    }

    private static void pushQueueAny(int i, int j, int k, int l, int i1, int j1)
    {
        if(false && false)
            pushQueueSync(i, j, k, l, i1, j1);
        else
            pushQueue(i, j, k, l, i1, j1);
    }

    private static synchronized void pushQueueSync(int i, int j, int k, int l, int i1, int j1)
    {
        pushQueue(i, j, k, l, i1, j1);
    }

    /**
     * Appends command j with fields k, l, i1 and j1 at the tail of channel i's ring. Nothing is
     * queued while sound is disabled.
     */
    private static void pushQueue(int i, int j, int k, int l, int i1, int j1)
    {
        if(!enabled)
            return;
        if(false)
            GLLib.profileBegin("SndQueue_Push_Normal");
        int k1 = queueHead[i];
        int l1 = queueCount[i];
        int i2 = normalizeQueueIndex(k1 + l1);
        // cancel queued commands of the same kind
        for(int j2 = 0; j2 < l1; j2++)
        {
            // Walks the queued commands from newest to oldest. Those of the same kind are
            // cancelled by setting their command to 0, and they stay counted until popped.
            int k2 = queueOffset(i, normalizeQueueIndex(i2 - j2 - 1));
            if(queueData[k2 + 0] != j)
                continue;
            // Play (3) and load (1) commands are cancelled only when their queued priority value
            // is not below the new one. Other kinds are always replaced by the newest.
            if(j != 3 && j != 1 || queueData[k2 + 2] >= l)
                queueData[k2 + 0] = 0;
        }

        int l2 = queueOffset(i, i2);
        queueData[l2 + 0] = j;
        queueData[l2 + 1] = k;
        queueData[l2 + 2] = l;
        queueData[l2 + 3] = i1;
        queueData[l2 + 4] = j1;
        queueCount[i]++;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Despite its name, this removes the entry it reads.
     */
    private static void peekQueueDispatch(int i, int ai[])
    {
        if(false && false)
            popQueueSync(i, ai);
        else
            popQueue(i, ai);
    }

    private static synchronized void popQueueSync(int i, int ai[])
    {
        popQueue(i, ai);
    }

    /**
     * Sets the volume and tempo fades of channel i to idle. With flag it also resets all 16 MIDI
     * fades and their mask bits.
     */
    static void fadeStopChannel(int i, boolean flag)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeStopChannel");
        setFadeCommand(0, i, 0, 0);
        setFadeTempoCommand(0, i, 0, 0);
        if(flag)
        {
            for(int j = 0; j < 16; j++)
                fadeMidiCommand(0, i, j, 0, 0);

        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Ends one phase of an alternating MIDI fade. With flag it switches to type 6 with a time
     * drawn from [4]..[5]; otherwise to type 7 with one drawn from [6]..[7]. Other types are left
     * alone.
     */
    private static void fadeFinish(int i, int j, boolean flag)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("");
        int k = (i * 16 + j) * 9;
        int l = midiFades[k + 0];
        if(l == 6 || l == 7)
        {
            if(flag)
            {
                midiFades[k + 0] = 6;
                midiFades[k + 8] = GLLib.randomRange(midiFades[k + 4], midiFades[k + 5] + 1);
            } else
            {
                midiFades[k + 0] = 7;
                midiFades[k + 8] = GLLib.randomRange(midiFades[k + 6], midiFades[k + 7] + 1);
            }
        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * i is the type, k the target and l the rate. Type 4 stops the channel when the target is
     * reached.
     */
    private static void setFadeCommand(int i, int j, int k, int l)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeCommand");
        int i1 = j * 3;
        volumeFades[i1 + 0] = i;
        volumeFades[i1 + 1] = k;
        volumeFades[i1 + 2] = l;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Type 1 keeps the stored target and rate, so updateFades can put the tempo back after it
     * drifts.
     */
    private static void setFadeTempoCommand(int i, int j, int k, int l)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeTempoCommand");
        int i1 = j * 3;
        tempoFades[i1 + 0] = i;
        if(i != 1)
        {
            tempoFades[i1 + 1] = k;
            tempoFades[i1 + 2] = l;
        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Types 0 and 1 clear the channel's mask bit and keep the stored target and rate. Other types
     * store both and set the bit.
     */
    private static void fadeMidiCommand(int i, int j, int k, int l, int i1)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeMidiCommand");
        int j1 = (j * 16 + k) * 9;
        midiFades[j1 + 0] = i;
        if(i == 0 || i == 1)
        {
            midiFadeMask[j] &= ~(1 << k);
        } else
        {
            midiFades[j1 + 1] = l;
            midiFades[j1 + 2] = i1;
            midiFadeMask[j] |= 1 << k;
        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Advances the fades of channel i. fadeElapsed is shared and reset on each call, so every
     * channel moves by one GLLib.frameDt per pass. Nothing advances while the channel is not
     * playing, and fadeDirty then stays set until it plays.
     */
    private static void updateFades(int i)
    {
        if(!true)
            return;
        fadeElapsed += GLLib.frameDt;
        if(fadeElapsed < 0)
            return;
        if(false)
            GLLib.profileBegin("SndFade_Update");
        int elapsed = fadeElapsed;
        fadeElapsed = 0;
        long l = getMediaTime(i);
        // A value from getMediaTime between 0 and elapsed * 1000 sets fadeDirty, so held levels
        // and the held tempo are sent again this pass.
        if(l >= 0L && l <= (long)(elapsed * 1000))
            fadeDirty[i] = true;
        try
        {
            if(!isChannelPlaying(i))
            {
                if(false && !GLLib.interrupted && channelRepeats[i] == 0 && fadeStages[i] < 3)
                {
                    switch(fadeStages[i])
                    {
                    case 0:
                        if(channelStates[i] == 2)
                        {
                            fadeStages[i] = 1;
                            fadeDirty[i] = true;
                        }
                        break;

                    case 1:
                        fadeStages[i] = 2;
                        channelPlayers[i].stop();
                        channelStates[i] = 1;
                        if(false)
                            channelStartTimes[i] = 0L;
                        break;

                    case 2:
                        playChannel(i, channelSounds[i], channelLoops[i], 0, channelVolumes[i]);
                        fadeStages[i] = 3;
                        break;
                    }
                }
                if(false)
                    GLLib.profileEnd();
                return;
            }
        }
        catch(Exception exception)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        if(false)
            fadeStages[i] = 0;
        int i1 = i * 3;
        int j1 = volumeFades[i1 + 0];
        if(j1 != 0 && j1 != 1)
        {
            int k1 = volumeFades[i1 + 1];
            int l1;
            try
            {
                int volume = getChannelVolume(i);
                int step;
                // The step per pass is rate * elapsed / 1000, at least 1; rate 200 over 50 gives
                // 10. The value moves toward the target without passing it.
                if(1 > (volumeFades[i1 + 2] * elapsed) / 1000)
                    step = 1;
                else
                    step = (volumeFades[i1 + 2] * elapsed) / 1000;
                if(volume < k1)
                {
                    if(k1 < volume + step)
                        l1 = k1;
                    else
                        l1 = volume + step;
                } else
                if(k1 > volume - step)
                    l1 = k1;
                else
                    l1 = volume - step;
                setPlayerVolume(i, l1);
            }
            catch(Exception exception1)
            {
                l1 = k1;
            }
            // An error also counts as arrival, so a failing channel does not stay in a fade.
            if(l1 == k1)
            {
                if(j1 == 4)
                    stopChannel(i);
                setFadeCommand(0, i, 0, 0);
            }
        }
        int k2 = tempoFades[i1 + 0];
        if(k2 != 0 && k2 != 1)
        {
            int l2 = tempoFades[i1 + 1];
            int tempo = -1;
            try
            {
                tempo = getTempo(i);
                int step;
                if(1 > (tempoFades[i1 + 2] * elapsed) / 1000)
                    step = 1;
                else
                    step = (tempoFades[i1 + 2] * elapsed) / 1000;
                if(tempo < l2)
                {
                    if(l2 < tempo + step)
                        tempo = l2;
                    else
                        tempo = step + tempo;
                } else
                if(l2 > tempo - step)
                    tempo = l2;
                else
                    tempo -= step;
                setTempo(i, tempo);
            }
            catch(Exception exception2)
            {
                setFadeTempoCommand(0, i, 0, 0);
            }
            // The fade ends when the tempo is within 500 of the target, or when a failed read
            // gives -1. Type 1 then holds the target.
            if(tempo < 0 || (tempo - l2 < 0 ? -(tempo - l2) : tempo - l2) < 500)
                setFadeTempoCommand(1, i, 0, 0);
        } else
        if(fadeDirty[i] && k2 == 1)
            try
            {
                // A held tempo is written again only on dirty passes, and only when it has drifted
                // by 500 or more.
                int target = tempoFades[i1 + 1];
                int current = getTempo(i);
                if((current - target < 0 ? -(current - target) : current - target) >= 500)
                    setTempo(i, target);
            }
            catch(Exception exception3) { }
        // Nothing to do for the MIDI channels: no fade is active and no refresh is forced.
        if(midiFadeMask[i] == 0 && !fadeDirty[i])
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        for(int channel = 0; channel < 16; channel++)
        {
            if((midiFadeMask[i] & 1 << channel) == 0 && !fadeDirty[i])
                continue;
            int base = (i * 16 + channel) * 9;
            int type = midiFades[base + 0];
            switch(type)
            {
            // Type 1 holds a level, which is sent again only on dirty passes.
            case 1:
                if(fadeDirty[i])
                {
                    int level = midiFades[base + 1];
                    try
                    {
                        setMidiChannelVolume(i, channel, level);
                    }
                    catch(Exception exception4) { }
                }
                break;

            case 2:
            {
                int target = midiFades[base + 1];
                int current = midiFades[base + 3];
                int step;
                if(1 > (midiFades[base + 2] * elapsed) / 1000)
                    step = 1;
                else
                    step = (midiFades[base + 2] * elapsed) / 1000;
                int level;
                if(current < target)
                {
                    if(target < current + step)
                        level = target;
                    else
                        level = step + current;
                } else
                if(target > current - step)
                    level = target;
                else
                    level = current - step;
                try
                {
                    setMidiChannelVolume(i, channel, level);
                }
                catch(Exception exception5)
                {
                    level = target;
                }
                // On arrival the fade becomes a hold at its target.
                if(level == target)
                    fadeMidiCommand(1, i, channel, 0, 0);
                break;
            }

            // Alternating fades: type 6 moves toward [1] and type 7 toward 0, each for the time in
            // [8]. fadeFinish then switches phase.
            case 6:
            case 7:
            {
                int level;
                if(type == 6)
                    level = midiFades[base + 1];
                else
                    level = 0;
                int current = midiFades[base + 3];
                if(current != level)
                {
                    int step;
                    if(1 > (midiFades[base + 2] * elapsed) / 1000)
                        step = 1;
                    else
                        step = (midiFades[base + 2] * elapsed) / 1000;
                    if(current < level)
                    {
                        if(level >= current + step)
                            level = current + step;
                    } else
                    if(level <= current - step)
                        level = current - step;
                    try
                    {
                        setMidiChannelVolume(i, channel, level);
                    }
                    catch(Exception exception6) { }
                }
                midiFades[base + 8] -= elapsed;
                if(midiFades[base + 8] <= 0)
                    fadeFinish(i, channel, type == 7);
                break;
            }
            }
        }

        // Cleared only when the pass gets this far with the channel playing.
        fadeDirty[i] = false;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Queues a stop on every channel, then processes the queues straight away.
     */
    static void stopAllSounds()
    {
        if(false)
            GLLib.profileBegin("Snd_StopAllSounds");
        for(int i = 0; i < MAX_CHANNELS; i++)
            stopChannel(i);

        if(!false)
            startSoundThread();
        else
        if(GLLib.interrupted)
            processSoundCommands();
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Stops everything when notified of a pause. Errors are swallowed.
     */
    static void onPauseNotify()
    {
        if(!true || inNotify && false)
            return;
        if(false)
            GLLib.profileBegin("Snd_PauseNotify");
        try
        {
            stopAllSounds();
            if(false && GLLib.interrupted)
                processSoundCommands();
        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Sets the tempo of channel i's player. Returns false when sound is disabled or there is no
     * TempoControl. A channel without a player throws; updateFades catches that.
     */
    static boolean setTempo(int i, int j)
    {
        if(!enabled)
            return false;
        if(false)
            GLLib.profileBegin("Snd_TempoSet");
        if(true)
        {
            TempoControl tempocontrol = (TempoControl)((ControlProvider)channelPlayers[i]).getControl("TempoControl");
            if(tempocontrol != null)
            {
                tempocontrol.setTempo(j);
                if(false)
                    GLLib.profileEnd();
                return true;
            }
        }
        if(false)
            GLLib.profileEnd();
        return false;
    }

    @Override
    public void run()
    {
        while(soundThread != null)
        {
            processSoundCommands();
            try
            {
                if(false && !false)
                {
                    synchronized(GLLib.pauseLock)
                    {
                        if(GLLib.interrupted)
                            wait();
                    }
                }
                Thread.sleep(1000 / 20);
            }
            catch(Exception exception) { }
        }

    }

    /**
     * Turns a WAV holding 4-bit ADPCM in 256-byte blocks into a PCM WAV. Variant 1 gives 8-bit
     * samples, 505 bytes per block. Variant 2 gives 16-bit samples, 1010 bytes per block. The
     * sample rate written is always 8000.
     */
    static byte[] decodeAdpcmToWav(byte abyte0[], int i)
    {
        if(false)
            GLLib.profileBegin("SND_ADPCM_ConvertToPCM");
        // The value at offset 16 is the length of the fmt payload that starts at offset 20, so j
        // points at the length field of the next chunk. With an fmt length of 20, j is 44.
        int j = GLLib.readInt(abyte0, 16) + 8 + 16;
        // Skips that chunk and the id and length of the chunk after it, landing on that chunk's
        // payload. The input is expected to have exactly one chunk between fmt and the ADPCM data.
        // Continuing the example with a 4-byte chunk, k is 60.
        int k = j + (GLLib.readInt(abyte0, j) + 12);
        // The data length divided by 256 gives whole blocks, and a trailing partial block is
        // ignored. 2560 bytes give 10 blocks and 5050 output bytes in variant 1.
        int blockCount = GLLib.readInt(abyte0, k - 4) >> 8;
        int dataSize;
        if(i == 1)
            dataSize = blockCount * 505;
        else
            dataSize = blockCount * 1010;
        // 44 bytes of header come before the samples.
        byte abyte1[] = new byte[dataSize + 44];
        // RIFF/WAVE header for mono 8000 Hz PCM
        GLLib.writeInt(abyte1, 0, 0x46464952);
        // The RIFF length counts everything after the first 8 bytes of the file.
        GLLib.writeInt(abyte1, 4, dataSize + 44 - 8);
        GLLib.writeInt(abyte1, 8, 0x45564157);
        GLLib.writeInt(abyte1, 12, 0x20746d66);
        GLLib.writeInt(abyte1, 16, 16);
        GLLib.writeShort(abyte1, 20, (short)1);
        GLLib.writeShort(abyte1, 22, (short)1);
        GLLib.writeInt(abyte1, 24, 8000);
        if(i == 1)
        {
            GLLib.writeInt(abyte1, 28, 8000);
            GLLib.writeShort(abyte1, 32, (short)1);
            GLLib.writeShort(abyte1, 34, (short)8);
        } else
        if(i == 2)
        {
            GLLib.writeInt(abyte1, 28, 16000);
            GLLib.writeShort(abyte1, 32, (short)2);
            GLLib.writeShort(abyte1, 34, (short)16);
        }
        GLLib.writeInt(abyte1, 36, 0x61746164);
        GLLib.writeInt(abyte1, 40, dataSize);
        int outOffset = 44;
        for(int n = 0; n < blockCount; n++)
        {
            decodeAdpcmBlock(abyte0, abyte1, k, outOffset, i);
            // Each input block is 256 bytes, whatever the output variant.
            k += 256;
            if(i == 1)
                outOffset += 505;
            if(i == 2)
                outOffset += 1010;
        }

        if(false)
            GLLib.profileEnd();
        return abyte1;
    }

    /**
     * Decodes one block. The 4-byte header holds a 16-bit starting sample and a step index. 252
     * bytes of 4-bit codes follow, giving 504 samples, or 505 with the first one.
     */
    static void decodeAdpcmBlock(byte abyte0[], byte abyte1[], int inOffset, int outOffset, int variant)
    {
        int predictor = GLLib.readShort(abyte0, inOffset);
        byte initialIndex = abyte0[inOffset + 2];
        if(variant == 1)
        {
            // 8-bit output keeps the high byte and inverts its top bit, turning signed into
            // unsigned. 0 becomes 0x80, -32768 becomes 0x00 and 32767 becomes 0xFF.
            abyte1[outOffset] = (byte)(predictor >> 8);
            abyte1[outOffset] = (byte)(abyte1[outOffset] & 0x7f | ~abyte1[outOffset] & 0x80);
            outOffset++;
        }
        if(variant == 2)
        {
            abyte1[outOffset++] = (byte)(predictor & 0xff);
            abyte1[outOffset++] = (byte)(predictor >> 8);
        }
        // The fourth header byte is skipped.
        int inPos = inOffset + 4;
        byte raw = 0;
        int index = initialIndex;
        int toggle = 0;
        for(int l = 504; l > 0; l--)
        {
            int code;
            // Each byte holds two codes, low nibble first.
            if(toggle == 0)
            {
                raw = abyte0[inPos];
                code = raw & 0xf;
                inPos++;
            } else
            {
                // The mask removes the sign bits that shifting a signed byte brings in.
                code = raw >> 4 & 0xf;
            }
            toggle++;
            toggle &= 1;
            int sign = code & 8;
            int mag = code & 7;
            short step = ADPCM_STEP_TABLE[index];
            // diff is step/8, plus step, step/2 and step/4 for magnitude bits 4, 2 and 1. Step 16
            // with magnitude 5 gives 2 + 16 + 4 = 22.
            int diff = step >> 3;
            if((mag & 4) != 0)
                diff += step;
            if((mag & 2) != 0)
                diff += step >> 1;
            if((mag & 1) != 0)
                diff = (step >> 2) + diff;
            if(sign != 0)
                predictor -= diff;
            else
                predictor += diff;
            // Clamped to the 16-bit range so the high byte taken for output matches the sample.
            if(predictor > 32767)
                predictor = 32767;
            else
            if(predictor < -32768)
                predictor = -32768;
            // The step index is kept within 0..88 so it stays inside the 89-entry step table.
            index += ADPCM_INDEX_TABLE[mag];
            if(index < 0)
                index = 0;
            if(index > 88)
                index = 88;
            if(variant == 1)
            {
                abyte1[outOffset] = (byte)(predictor >> 8);
                abyte1[outOffset] = (byte)(abyte1[outOffset] & 0x7f | ~abyte1[outOffset] & 0x80);
                outOffset++;
            } else
            {
                // 16-bit samples are written low byte first.
                abyte1[outOffset++] = (byte)(predictor & 0xff);
                abyte1[outOffset++] = (byte)(predictor >> 8);
            }
        }

    }

}
