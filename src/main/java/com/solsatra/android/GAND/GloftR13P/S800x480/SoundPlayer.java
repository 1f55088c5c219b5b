package com.solsatra.android.GAND.GloftR13P.S800x480;

import app.lcdui.Graphics;
import app.lcdui.Image;
import app.player.Player;
import app.player.control.TempoControl;
import app.player.control.VolumeControl;
import com.solsatra.android.useragent.AppContext;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

class SoundPlayer
    implements Runnable
{

    /**
     * Set only by initSound, after all sound arrays exist; while false, most sound calls return at
     * once and pushQueue drops every command.
     */
    private static boolean enabled = false;
    /**
     * Number of sound slots passed to initSound; getSlotState and loadChannel treat slot indices
     * at or above it as having no slot player.
     */
    static int slotCount = 0;
    /**
     * Raw bytes per slot. loadSoundData with keepPlayer clears the entry once the slot player is
     * built, so a non-null entry means each channel load builds its own player from these bytes.
     */
    private static byte soundData[][];
    /**
     * Per-slot type code that GLLib.getMimeType turns into the MIME type used when a player is
     * built.
     */
    private static int soundTypes[];
    private static int soundDurations[];
    private static String soundNames[];
    /**
     * Player attached to each channel. It may be the slot's shared player from slotPlayers, which
     * freeChannel stops but does not close, or one built just for the channel, which freeChannel
     * closes.
     */
    private static Player channelPlayers[] = null;
    /**
     * One realized and prefetched player per slot, made by loadSoundData with keepPlayer and
     * picked up by every channel that loads that slot; unloadSound closes it.
     */
    private static Player slotPlayers[] = null;
    private static Player slotPlayerPool[][] = null;
    private static long channelStartTimes[] = null;
    /**
     * Slot index loaded in each channel, or -1 when the channel is free; initSound and freeChannel
     * set the -1.
     */
    private static int channelSounds[] = null;
    /**
     * Priority of the sound last started on each channel by playChannel. loadChannel keeps a
     * started channel untouched when this value is below the priority of the new request.
     */
    private static int channelPlayPriorities[] = null;
    /**
     * Percentage, 100 after initSound; getChannelVolume divides the player level by it.
     */
    static int masterVolume = 0;
    // 0/1: view size, 2/5: tile size, 3/6: tile size shift, 4/7: tile size mask
    private static int tileSizes[] = null;
    /**
     * LAYER_FIELDS ints per layer. Used here: [0] and [1] must both be 1 to draw, [2]/[3] map size
     * in tiles, [5]/[6] map size in pixels, [7]/[8] buffer size, [9]..[12] the first column, first
     * row, last column and last row already in the buffer, [13]/[14] scroll position, [15] flag
     * bits, [16]/[17] offset added to the scroll, [18]/[19] view size.
     */
    private static int layerParams[][] = null;
    /**
     * One buffer image per layer in entry 0. Layers that share a buffer hold the very same Image
     * and Graphics objects, so drawing into one shows in the others.
     */
    private static Image layerImages[][] = null;
    /**
     * Per layer, entry 0 holds the tile values and entry 1 the per-tile flags, both kept by
     * reference from initLayer; entry 1 is null when no flags were given.
     */
    private static byte layerData[][][] = null;
    private static Graphics layerGraphics[][] = null;
    private static byte tileRows[][][] = null;
    private static int tileStartReaders[][] = null;
    private static int tileEndReaders[][] = null;
    private static int flagStartReaders[][] = null;
    private static int flagEndReaders[][] = null;
    private static byte cachedTiles[][][] = null;
    private static byte cachedFlags[][][] = null;
    private static int tileOffsets[][][] = null;
    private static int layerBorders[][] = null;
    /**
     * Rectangles of each layer's buffer that drawTiles painted, as x, y, width, height in buffer
     * coordinates; paintOnLayer clips its painting to them.
     */
    private static int clipRects[][][] = null;
    /**
     * Number of rectangles recorded since drawLayers last reset it for a recording layer;
     * addRedrawnRect uses it as the next free index.
     */
    private static int clipCount = 0;
    /**
     * Sprite that paints each layer's tiles, as modules when it has no frames and as frames
     * otherwise.
     */
    private static Sprite layerSprites[] = null;
    private static Sprite layerSpritesAlt[][] = null;
    private static byte layerCache[][][] = null;
    private static byte cacheGrid[] = null;
    private static byte cacheGridIndex[] = null;
    private static byte cacheGridData[][][][] = null;
    /**
     * Per-channel state: 0 free, 1 loaded and stopped, 2 started, 3 paused. processSoundCommands
     * moves a 2 back to 1 once the player has stopped on its own.
     */
    private static int channelStates[] = null;
    /**
     * Volume given with the last play request, reapplied through setPlayerVolume when the master
     * volume changes.
     */
    private static int channelVolumes[] = null;
    /**
     * Repeat count of the last play request; 0 means endless.
     */
    private static int channelRepeats[] = null;
    /**
     * Drives run(), which loops for as long as this reference is set.
     */
    private static Thread soundThread = null;
    private static SoundPlayer soundRunnable = null;
    // per channel a ring of 7 commands of 5 ints: command, sound, priority, volume, loops
    private static int queueData[] = null;
    /**
     * Ring slot 0..6 of the oldest queued command per channel.
     */
    private static int queueHead[] = null;
    /**
     * Number of queued commands per channel, including ones pushQueue has blanked to command 0.
     */
    private static int queueCount[] = null;
    /**
     * Priority recorded by playSound when it picks a channel; findLowerPriorityChannel and
     * findSamePriorityChannel search these values. Stored as a byte.
     */
    private static byte channelPriorities[] = null;
    private static boolean processing = false;
    /**
     * Receives popped commands: five fields in [0]..[4] and the queue count before the pop in [5].
     * One buffer serves all channels, so each command is used before the next pop.
     */
    private static int popBuffer[] = null;
    /**
     * Three ints per channel: fade type, target volume and rate per second. Types 0 and 1 are
     * idle.
     */
    private static int volumeFades[] = null;
    /**
     * Three ints per channel: fade type, target tempo and rate per second. Type 1 holds the
     * target.
     */
    private static int tempoFades[] = null;
    /**
     * Nine ints for each of the 16 MIDI channels of each channel: [0] type, [1] target, [2] rate,
     * [3] current level, [4]..[7] ranges for phase times, [8] time left in the current phase.
     */
    private static int midiFades[] = null;
    /**
     * Bit n is set while MIDI channel n of the channel has a fade of a type other than 0 or 1.
     */
    private static int midiFadeMask[] = null;
    /**
     * Set when the channel's media time shows it at its start; the next updateFades pass then
     * sends held tempo and MIDI levels again and clears it.
     */
    private static boolean fadeDirty[] = null;
    private static int fadeStages[] = null;
    /**
     * Milliseconds gathered since the last fade step; updateFades adds GLLib.frameDt and hands the
     * total to one channel.
     */
    private static int fadeElapsed = 0;
    /**
     * Milliseconds per unit of the sprite's frame time; setAnim sets it and getFrameDuration
     * multiplies by it.
     */
    public int frameDuration;
    /**
     * Plays still to come after the current one. Each wrap of the animation lowers a positive
     * value, and a negative value never changes, so it loops forever.
     */
    private int loopsLeft;
    /**
     * Set when the last frame finishes with no loops left; setAnim clears it.
     */
    private boolean finished;
    /**
     * draw passes this as a parameter of effect 13 or 12. -1 means none.
     */
    private int effectParam;
    /**
     * draw uses this as the scale of effect 13. -1 and 100 leave the scale off.
     */
    private int effectScale;
    private int paletteIndex;
    private Sprite extraSprites[];
    private byte extraBytes[];
    private short extraShorts[];
    /**
     * Value handed to paintAnimFrame; setTransform maps incoming codes to it.
     */
    int transform;
    Sprite sprite;
    private int anim;
    private int frame;
    /**
     * Milliseconds gathered toward the current frame's duration; advanceFrame subtracts the
     * duration when it moves on.
     */
    public int frameTimer;
    int posX;
    int posY;
    /**
     * Change of the step index for each 3-bit code magnitude; decodeAdpcmBlock adds it and keeps
     * the index within 0..88.
     */
    static final short ADPCM_INDEX_TABLE[] = {
        -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, 
        -1, -1, 2, 4, 6, 8
    };
    /**
     * Step sizes chosen by the current step index; 89 entries, indexed 0..88.
     */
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
    /**
     * Number of layers, 7; every per-layer array is sized by it.
     */
    private static int layerCount;
    /**
     * When the layer with this index is drawn, tiles of layer overlaySource at the same map index
     * are painted over each cell; -1 turns it off.
     */
    private static int overlayLayer;
    /**
     * Layer whose tiles are painted over overlayLayer. drawLayers with -1 skips this layer, and
     * drawTiles only uses it when it is above 0.
     */
    private static int overlaySource;
    /**
     * How the overlay tile is painted: 1 as a plain module, 2 to 5 through paintModuleOverlay,
     * anything else not at all.
     */
    private static int overlayMode;
    /**
     * Ints per layer in layerParams; the static block sets 20.
     */
    private static final int LAYER_FIELDS;
    private static final int MAX_CLIP_RECTS;
    /**
     * Default milliseconds per unit of frame time, 50, used when setAnim gets no total duration.
     */
    private static int FRAME_MS = 1000 / 20;
    /**
     * Animation index meaning no animation; every method that tests anim < 0 treats it as
     * inactive.
     */
    public static int NO_ANIM = -1;
    /**
     * Number of sound channels, 10; the queue, fade and state arrays are all sized by it.
     */
    private static final int MAX_CHANNELS;

    static 
    {
        MAX_CHANNELS = 10;
        layerCount = 7;
        overlayLayer = -1;
        overlaySource = -1;
        overlayMode = 0;
        LAYER_FIELDS = !false ? 20 : 29;
        MAX_CLIP_RECTS = 6;
    }

    /**
     * owner is not used; the resource is looked up by name alone through AppContext.
     */
    public static final InputStream getResourceAsStream(Class owner, String name)
    {
        return AppContext.getResourceAsStream(name);
    }

    /**
     * Makes the channel hold a player for the sound with the priority and leaves it in state 1, unless
     * it returns early. A playing channel whose stored priority value is below priority is kept. A
     * channel already holding the sound is reused as it is.
     */
    private static void loadChannel(int channel, int sound, int priority)
    {
        if(false)
            GLLib.profileBegin("Snd_PrepareExec");
        if(channelStates[channel] == 2 && channelPlayPriorities[channel] < priority)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        if(channelSounds[channel] == sound && channelStates[channel] != 0)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        // Saved before freeChannel resets channelSounds to -1, so the shared slot player of the
        // old sound can still be checked below.
        int previousSound = channelSounds[channel];
        // freeChannel stops the current player and closes it only when it is not a shared slot
        // player; the channel is then in state 0.
        freeChannel(channel);
        if(true)
            channelPlayers[channel] = findFreePlayer(sound);
        if(false && channelPlayers[channel] == null && soundNames[sound] != null)
        {
            inNotify = true;
            channelPlayers[channel] = a.a.c.Manager.createPlayer(soundNames[sound]);
            inNotify = false;
        }
        // Slots that kept their bytes get a new player on every load, read from those bytes with
        // the slot's MIME type. With neither a player nor bytes, the channel stays freed in state
        // 0.
        if(channelPlayers[channel] == null)
        {
            if(soundData[sound] == null)
            {
                if(false)
                    GLLib.profileEnd();
                return;
            }
            channelPlayers[channel] = a.a.c.Manager.createPlayer(new ByteArrayInputStream(soundData[sound]), GLLib.getMimeType(soundTypes[sound]));
        }
        if(channelPlayers[channel] == null)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        if(!true)
            channelPlayers[channel].realize();
        if(!true)
            channelPlayers[channel].prefetch();
        // State 1 is what playChannel requires before it starts the player.
        channelStates[channel] = 1;
        channelSounds[channel] = sound;
        // Stops the old sound's shared slot player if it still reports started after the free
        // above.
        if(true && previousSound >= 0 && previousSound < slotCount && true && getSlotState(previousSound) == Player.STATE_STARTED)
            slotPlayers[previousSound].stop();
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Sends MIDI volume to MIDI channel midiChannel of the sound channel. Returns false when sound is
     * disabled or cq("MIDIControl") yields null.
     */
    static boolean setMidiChannelVolume(int channel, int midiChannel, int volume)
    {
        if(!enabled)
            return false;
        if(false)
            GLLib.profileBegin("Snd_MidiSetChannelVolume");
        // Stores the level as the current value of the MIDI fade entry, which updateFades reads as
        // the starting point of its next step.
        if(true)
            midiFades[(channel * 16 + midiChannel) * 9 + 3] = volume;
        boolean sent = false;
        a.a.c.a.MIDIControl midiControl;
        // A channel with no player throws here; the calls in updateFades catch it.
        if(true && (midiControl = (a.a.c.a.MIDIControl)channelPlayers[channel].getControl("MIDIControl")) != null)
        {
            // MIDI control change 7 (channel volume): the status byte is 0xB0 with the MIDI
            // channel number in its low four bits.
            midiControl.shortMidiEvent(midiChannel | 0xb0, 7, volume);
            sent = true;
        }
        if(false)
            GLLib.profileEnd();
        return sent;
    }

    /**
     * Fills every cached row of the layer, tile plane first and then flag plane; cache row i
     * receives map row firstRow + i from map column firstColumn on.
     */
    private static void refreshLayerRows(int layer, int firstColumn, int firstRow)
    {
        int rowCount = layerParams[layer][26];
        for(int tileRow = 0; tileRow < rowCount; tileRow++)
            copyTileRow(layer, firstRow + tileRow, tileRow, firstColumn, 0);

        for(int flagRow = 0; flagRow < rowCount; flagRow++)
            copyTileRow(layer, firstRow + flagRow, flagRow, firstColumn, 1);

    }

    /**
     * Slides a layer's cached window one column right. For each cached row, both RLE readers
     * advance one value and the value now under the end reader goes into cache column [27], which
     * the caller moves on afterwards. Cache rows are visited from [28] and wrap at the row count,
     * the same ring order copyTileRow filled them in.
     */
    private static void stepLayerForward(int layer, int firstRow, int plane)
    {
        byte rle[] = tileRows[layer][plane];
        int rowOffsets[] = tileOffsets[layer][plane];
        int rowCount = layerParams[layer][26];
        int bufRow = layerParams[layer][28];
        int bufColumn = layerParams[layer][27];
        int startReaders[][];
        int endReaders[][];
        if(plane == 0)
        {
            startReaders = tileStartReaders;
            endReaders = tileEndReaders;
        } else
        {
            if(cachedFlags[layer] == null)
                return;
            startReaders = flagStartReaders;
            endReaders = flagEndReaders;
        }
        for(int mapRow = firstRow; mapRow < firstRow + rowCount; mapRow++)
        {
            byte cacheRow[];
            if(plane == 0)
                cacheRow = cachedTiles[layer][bufRow];
            else
                cacheRow = cachedFlags[layer][bufRow];
            advanceReader(layer, bufRow, mapRow, rle, startReaders, rowOffsets);
            advanceReader(layer, bufRow, mapRow, rle, endReaders, rowOffsets);
            // Run place 0 means the reader sits on a single value; otherwise it sits on a run
            // header and the value is the byte after it.
            if(endReaders[layer][(bufRow << 1) + 1] == 0)
                cacheRow[bufColumn] = rle[endReaders[layer][bufRow << 1]];
            else
                cacheRow[bufColumn] = rle[endReaders[layer][bufRow << 1] + 1];
            bufRow++;
            if(bufRow == rowCount)
                bufRow = 0;
        }

    }

    /**
     * Mirror of stepLayerForward: both readers step back one value, and the value under the start
     * reader fills cache column [27], which the caller has already moved back.
     */
    private static void stepLayerBackward(int layer, int firstRow, int plane)
    {
        byte rle[] = tileRows[layer][plane];
        int rowOffsets[] = tileOffsets[layer][plane];
        int rowCount = layerParams[layer][26];
        int bufRow = layerParams[layer][28];
        int bufColumn = layerParams[layer][27];
        int startReaders[][];
        int endReaders[][];
        if(plane == 0)
        {
            startReaders = tileStartReaders;
            endReaders = tileEndReaders;
        } else
        {
            if(cachedFlags[layer] == null)
                return;
            startReaders = flagStartReaders;
            endReaders = flagEndReaders;
        }
        for(int mapRow = firstRow; mapRow < firstRow + rowCount; mapRow++)
        {
            byte cacheRow[];
            if(plane == 0)
                cacheRow = cachedTiles[layer][bufRow];
            else
                cacheRow = cachedFlags[layer][bufRow];
            retreatReader(layer, bufRow, mapRow, rle, startReaders, rowOffsets);
            retreatReader(layer, bufRow, mapRow, rle, endReaders, rowOffsets);
            if(startReaders[layer][(bufRow << 1) + 1] == 0)
                cacheRow[bufColumn] = rle[startReaders[layer][bufRow << 1]];
            else
                cacheRow[bufColumn] = rle[startReaders[layer][bufRow << 1] + 1];
            bufRow++;
            if(bufRow == rowCount)
                bufRow = 0;
        }

    }

    /**
     * With no graphics, a buffered layer only brings its buffer up to date and an unbuffered one
     * draws nothing.
     */
    static final void redrawLayer(int layer)
    {
        drawLayers(null, 0, 0, layer);
    }

    static final void setLayerPosition(int layer, int x, int y)
    {
        layerParams[layer][13] = x;
        // With the bottom-anchor flag, y counts up from the bottom of the map; resolveY converts
        // it.
        layerParams[layer][14] = resolveY(layer, y);
        // Clamping on x keeps the view on the map: with a 1600-pixel map and an 800-pixel view, x
        // is held within 0..799.
        if(hasFlag(layer, 16))
            if(layerParams[layer][13] < 0)
                layerParams[layer][13] = 0;
            else
            if(layerParams[layer][13] + tileSizes[0] >= layerParams[layer][5])
                layerParams[layer][13] = layerParams[layer][5] - tileSizes[0] - 1;
        // Same clamp for y, using the map height and the view height.
        if(hasFlag(layer, 32))
            if(layerParams[layer][14] < 0)
                layerParams[layer][14] = 0;
            else
            if(layerParams[layer][14] + tileSizes[1] >= layerParams[layer][6])
                layerParams[layer][14] = layerParams[layer][6] - tileSizes[1] - 1;
        updateLayerScroll(layer, false);
    }

    static final int getLayerWidth(int layer)
    {
        return layerParams[layer][5];
    }

    static final int getLayerHeight(int layer)
    {
        return layerParams[layer][6];
    }

    /**
     * Turns the linear index into column and row only to choose the byte array; drawTiles calls it
     * to see whether a flag plane exists.
     */
    private static final byte[] getTileData(int layer, int plane, int index)
    {
        int mapWidth = layerParams[layer][2];
        int column = index % mapWidth;
        int row = index / mapWidth;
        return getTileBytes(layer, plane, column, row);
    }

    /**
     * Reads the plane one unsigned byte per cell, values 0..255.
     */
    private static final int getTileValue(int layer, int plane, int index)
    {
        return getTileByte(layer, plane, index, false);
    }

    /**
     * With wide set, tiles are 16-bit: an index reads two bytes at offset index << 1, so index 5 reads
     * bytes 10 and 11. Otherwise each tile is one unsigned byte.
     */
    private static int getTileByte(int layer, int plane, int index, boolean wide)
    {
        if(false)
        {
            int mapWidth = layerParams[layer][2];
            int column = index % mapWidth;
            int row = index / mapWidth;
            return getTileFromLayer(layer, plane, column, row, wide);
        }
        if(wide)
            return GLLib.readShort(layerData[layer][plane], index << 1) & 0xffff;
        if(false && plane == 1)
        {
            // two bits per tile
            return layerData[layer][plane][index >> 2] >> ((index & 3) << 1) & 3;
        } else
        {
            return layerData[layer][plane][index] & 0xff;
        }
    }

    static final Image getLayerImage(int layer, int buffer)
    {
        return layerImages[layer][buffer];
    }

    static final Graphics getLayerGraphics(int layer, int buffer)
    {
        return layerGraphics[layer][buffer];
    }

    private static int getTileFromLayer(int layer, int plane, int column, int row, boolean wide)
    {
        if(false)
        {
            int cellX = column / cacheGrid[2];
            int cellY = row / cacheGrid[3];
            int inCellX = column % cacheGrid[2];
            int inCellY = row % cacheGrid[3];
            int cell = cellX + cellY * cacheGrid[0];
            int cellIndex = cacheGridIndex[cell << 1] * inCellY + inCellX;
            if(wide)
                return GLLib.readShort(cacheGridData[layer][cell][plane], cellIndex << 1) & 0xffff;
            else
                return cacheGridData[layer][cell][plane][cellIndex] & 0xff;
        } else
        {
            // Row-major index: column 5 of row 2 in a 50-wide map is cell 105.
            int mapWidth = layerParams[layer][2];
            int index = row * mapWidth + column;
            return getTileByte(layer, plane, index, wide);
        }
    }

    /**
     * Must run before any other layer call; until initialized is set, layer methods return or
     * fail. viewWidth and viewHeight are the view size, tileWidth and tileHeight the tile size.
     */
    static void initLayerSystem(int viewWidth, int viewHeight, int tileWidth, int tileHeight)
    {
        tileSizes = new int[8];
        layerParams = new int[layerCount][LAYER_FIELDS];
        layerImages = new Image[layerCount][1];
        layerGraphics = new Graphics[layerCount][1];
        if(!false || tileWidth > 0 && tileHeight > 0)
        {
            layerData = new byte[layerCount][2][];
            if(false)
            {
                tileRows = new byte[layerCount][2][];
                cachedTiles = new byte[layerCount][][];
                cachedFlags = new byte[layerCount][][];
            }
            layerSprites = new Sprite[layerCount];
            if(false)
                layerSpritesAlt = new Sprite[layerCount][];
            if(true)
            {
                // The stored size is 1 << shift, so tileSizes[2] equals tileWidth only when
                // GLLib.log2 gives its exact exponent. With shift 5 the size is 32 and the mask
                // 31, and later tile divisions become shifts.
                int shiftX = GLLib.log2(tileWidth);
                int shiftY = GLLib.log2(tileHeight);
                tileSizes[3] = shiftX;
                tileSizes[2] = 1 << shiftX;
                tileSizes[4] = tileSizes[2] - 1;
                tileSizes[6] = shiftY;
                tileSizes[5] = 1 << shiftY;
                tileSizes[7] = tileSizes[5] - 1;
            } else
            {
                tileSizes[2] = tileWidth;
                tileSizes[4] = 0;
                tileSizes[5] = tileHeight;
                tileSizes[7] = 0;
            }
        }
        // Room for six redrawn rectangles per layer, filled by addRedrawnRect.
        if(true)
            clipRects = new int[layerCount][MAX_CLIP_RECTS][4];
        if(false)
            layerBorders = new int[layerCount][];
        tileSizes[0] = viewWidth;
        tileSizes[1] = viewHeight;
        // Set last, so layer calls that test it find every array already allocated.
        initialized = true;
    }

    /**
     * Same as the full form with recordRedraws false and the global view size.
     */
    static void initLayer(int layer, byte header[], byte tiles[], byte tileFlags[], Sprite sprite, int bufferLayer, int anchor, int modeX, int modeY)
    {
        initLayer(layer, header, tiles, tileFlags, sprite, bufferLayer, anchor, modeX, modeY, false);
    }

    /**
     * Same as the full form with 0 for both view sizes, which means the global view size.
     */
    static void initLayer(int layer, byte header[], byte tiles[], byte tileFlags[], Sprite sprite, int bufferLayer, int anchor, int modeX, int modeY, boolean recordRedraws)
    {
        initLayer(layer, header, tiles, tileFlags, sprite, bufferLayer, anchor, modeX, modeY, recordRedraws, 0, 0);
    }

    /**
     * Sets up the layer. header holds the map width and height in tiles as shorts at offsets 0
     * and 2; tiles is the tile data and tileFlags optional per-tile flags. bufferLayer selects the
     * buffer image: the layer itself creates one, another index shares that layer's image and
     * graphics (so that layer must already be set up), and -1 draws tiles straight to the target.
     * modeX and modeY choose wrapping (1) or clamping (0) per axis. anchor 32 measures y from the
     * bottom. viewWidth and viewHeight give the view size, where 0 means the global one.
     */
    static void initLayer(int layer, byte header[], byte tiles[], byte tileFlags[], Sprite sprite, int bufferLayer, int anchor, int modeX, int modeY, boolean recordRedraws, 
            int viewWidth, int viewHeight)
    {
        if(!initialized)
            return;
        // Resets the parameter row but keeps the buffer image, so the size check below can reuse
        // an image that already fits.
        initLayerState(layer, false);
        layerParams[layer][18] = viewWidth;
        layerParams[layer][19] = viewHeight;
        if(viewWidth == 0)
            layerParams[layer][18] = tileSizes[0];
        if(viewHeight == 0)
            layerParams[layer][19] = tileSizes[1];
        if(!false)
        {
            if(false && tileFlags != null)
            {
                // pack four 2-bit flags per byte
                int wholeBytes = tileFlags.length >> 2;
                int rest = tileFlags.length - (wholeBytes << 2);
                int partial = 0;
                if(rest != 0)
                    partial = 1;
                byte packed[] = new byte[wholeBytes + partial];
                int src = tileFlags.length - rest - 1;
                for(int j3 = wholeBytes; j3 > 0; j3--)
                    packed[j3 - 1] = (byte)((tileFlags[src--] & 3) << 6 | (tileFlags[src--] & 3) << 4 | (tileFlags[src--] & 3) << 2 | tileFlags[src--] & 3);

                src = tileFlags.length - 1;
                for(int l3 = rest; l3 != 0; l3--)
                    packed[wholeBytes] |= (tileFlags[src--] & 3) << (l3 - 1 << 1);

                tileFlags = packed;
            }
            // Both arrays are kept by reference; drawTiles reads tile values from entry 0 as two
            // bytes per cell and flags from entry 1 as one byte per cell.
            layerData[layer][0] = tiles;
            layerData[layer][1] = tileFlags;
        }
        // Map width and height in tiles from the header; the pixel sizes below follow from them,
        // for example 50 tiles of 32 pixels make 1600.
        layerParams[layer][2] = GLLib.readShort(header, 0);
        layerParams[layer][3] = GLLib.readShort(header, 2);
        if(false)
        {
            if(tileOffsets == null)
                tileOffsets = new int[layerCount][2][];
            if(tileStartReaders == null)
            {
                tileStartReaders = new int[layerCount][];
                tileEndReaders = new int[layerCount][];
                flagStartReaders = new int[layerCount][];
                flagEndReaders = new int[layerCount][];
            }
        }
        if(false && header.length > 4 || false)
            layerParams[layer][4] = GLLib.readShort(header, 4);
        layerParams[layer][5] = layerParams[layer][2] * tileSizes[2];
        layerParams[layer][6] = layerParams[layer][3] * tileSizes[5];
        layerSprites[layer] = sprite;
        if(bufferLayer > -1)
        {
            // Buffer size goes into [7] and [8] first, because the image check below compares the
            // image against it.
            computeLayerBounds(layer);
            if(bufferLayer == layer)
            {
                int widthField;
                int heightField;
                if(false)
                {
                    widthField = 8;
                    heightField = 7;
                } else
                {
                    widthField = 7;
                    heightField = 8;
                }
                // A new image is made only when there is none or its size differs from [7] by [8];
                // otherwise the old image and its Graphics stay.
                if(layerImages[layer][0] == null || layerImages[layer][0].getWidth() != layerParams[layer][widthField] || layerImages[layer][0].getHeight() != layerParams[layer][heightField])
                    createLayerImage(layer);
                // Because flag 64 is set here, the test below always turns on redraw recording for
                // a layer that owns its buffer.
                if(true)
                    setLayerFlag(layer, 64, true);
            } else
            {
                // Shares the image and Graphics of bufferLayer, so that layer must already have
                // them; no image of its own is made.
                layerImages[layer][0] = layerImages[bufferLayer][0];
                layerGraphics[layer][0] = layerGraphics[bufferLayer][0];
            }
            // Flag 4 makes drawLayers take the buffer path.
            setLayerFlag(layer, 4, true);
            if(true && (recordRedraws || hasFlag(layer, 64)))
                setLayerFlag(layer, 128, true);
        }
        // -1 matches no range, so for a scroll position of 0 or more the first drawLayers pass
        // redraws every visible row and column.
        layerParams[layer][9] = -1;
        layerParams[layer][10] = -1;
        layerParams[layer][11] = -1;
        layerParams[layer][12] = -1;
        // drawLayers draws the layer only while both are 1.
        layerParams[layer][0] = 1;
        layerParams[layer][1] = 1;
        // Scroll position and the extra offset both start at 0.
        layerParams[layer][13] = 0;
        layerParams[layer][14] = 0;
        layerParams[layer][16] = 0;
        layerParams[layer][17] = 0;
        // Any other value of modeX or modeY gives neither wrapping nor clamping on that axis, and drawing
        // then stops at the map edge.
        setLayerFlag(layer, 1, modeX == 1);
        setLayerFlag(layer, 16, modeX == 0);
        setLayerFlag(layer, 2, modeY == 1);
        setLayerFlag(layer, 32, modeY == 0);
        setLayerFlag(layer, 8, anchor == 32);
        if(false)
        {
            layerParams[layer][21] = -1;
            layerParams[layer][22] = -1;
        }
    }

    static final void drawAllLayers(Graphics g, int layer)
    {
        drawLayers(g, 0, 0, layer);
    }

    /**
     * layer is a layer index, or -1 for every layer. With a buffer (flag 4), only newly visible
     * tile rows and columns are drawn into the buffer, which is then copied to graphics; graphics
     * may be null to update the buffer only. Without a buffer, the visible tiles are painted
     * straight onto graphics.
     */
    static void drawLayers(Graphics graphics, int xDest, int yDest, int layer)
    {
        if(!initialized)
            return;
        // -1 draws every layer in index order except overlaySource, when that is a layer index;
        // drawTiles paints that layer's tiles over overlayLayer instead.
        if(layer == -1)
        {
            for(int i = 0; i < layerCount; i++)
                if(true)
                {
                    if(i != overlaySource)
                        drawLayers(graphics, xDest, yDest, i);
                } else
                {
                    drawLayers(graphics, xDest, yDest, i);
                }

        } else
        {
            int viewW = layerParams[layer][18];
            int viewH = layerParams[layer][19];
            // A zero view width is replaced by the global one and stored back.
            if(viewW == 0)
            {
                layerParams[layer][18] = tileSizes[0];
                viewW = layerParams[layer][18];
            }
            if(viewH == 0)
            {
                layerParams[layer][19] = tileSizes[1];
                viewW = layerParams[layer][18];
            }
            int params[] = layerParams[layer];
            if(params[0] == 1 && params[1] == 1)
            {
                // The drawn position is the scroll position plus the offset in [16] and [17].
                int x = params[13] + params[16];
                int y = params[14] + params[17];
                if(hasFlag(layer, 4))
                {
                    int clipX = 0;
                    int clipY = 0;
                    int clipW = 0;
                    int clipH = 0;
                    // The target's clip, when it has one, is saved so it can be restored around
                    // each piece, since drawLayerAt narrows it.
                    if(GLLib.hasClip(graphics))
                    {
                        clipX = GLLib.getClipX(graphics);
                        clipY = GLLib.getClipY(graphics);
                        clipW = GLLib.getClipWidth(graphics);
                        clipH = GLLib.getClipHeight(graphics);
                    }
                    // Redrawn areas are gathered anew on each call, and paintOnLayer later paints
                    // only inside them.
                    if(true && hasFlag(layer, 128))
                        clipCount = 0;
                    if(false && hasFlag(layer, 256))
                    {
                        repositionLayer(layer);
                    } else
                    {
                        int firstColumn;
                        int firstRow;
                        int lastColumn;
                        int lastRow;
                        if(true)
                        {
                            // The columns and rows below are inclusive and include one extra
                            // tile for partial ones. At x 100 with 32-pixel tiles and an 800-pixel
                            // view, this gives columns 3 to 28.
                            firstColumn = x >> tileSizes[3];
                            firstRow = y >> tileSizes[6];
                            lastColumn = x + tileSizes[0] >> tileSizes[3];
                            lastRow = (y + tileSizes[1]) >> tileSizes[6];
                        } else
                        {
                            int floorX = x >= 0 ? x : x - tileSizes[2];
                            int floorY = y >= 0 ? y : y - tileSizes[5];
                            firstColumn = floorX / tileSizes[2];
                            firstRow = floorY / tileSizes[5];
                            lastColumn = params[7] / tileSizes[2] + firstColumn - 1;
                            lastRow = params[8] / tileSizes[5] + firstRow - 1;
                        }
                        int newLastRow;
                        int newFirstRow;
                        int newLastColumn;
                        int newFirstColumn;
                        // Works out the new rows to draw. Scrolling from rows 3..18 to
                        // 4..19 leaves only row 19, and from 4..19 to 3..18 only row 3. A jump
                        // past the old range redraws the whole range.
                        if(params[10] == firstRow && params[12] == lastRow)
                        {
                            newLastRow = 0;
                            newFirstRow = 0;
                        } else
                        if(params[10] >= firstRow && params[12] >= lastRow)
                            if(params[10] > lastRow)
                            {
                                newLastRow = lastRow;
                                newFirstRow = firstRow;
                            } else
                            {
                                newLastRow = params[10] - 1;
                                newFirstRow = firstRow;
                            }
                        else
                        if(params[12] < firstRow)
                        {
                            newLastRow = lastRow;
                            newFirstRow = firstRow;
                        } else
                        {
                            newFirstRow = params[12] + 1;
                            newLastRow = lastRow;
                        }
                        // Does the same for columns. The rows drawn for the new
                        // columns leave out the rows the row pass below will draw, so no tile is
                        // drawn twice.
                        if(params[9] != firstColumn || params[11] != lastColumn)
                        {
                            if(params[9] >= firstColumn && params[11] >= lastColumn)
                                if(params[9] > lastColumn)
                                {
                                    newLastColumn = lastColumn;
                                    newFirstColumn = firstColumn;
                                } else
                                {
                                    newLastColumn = params[9] - 1;
                                    newFirstColumn = firstColumn;
                                }
                            else
                            if(params[11] < firstColumn)
                            {
                                newLastColumn = lastColumn;
                                newFirstColumn = firstColumn;
                            } else
                            {
                                newFirstColumn = params[11] + 1;
                                newLastColumn = lastColumn;
                            }
                            // lastRow - firstRow is one less than the row count, because drawTiles
                            // counts inclusively. Scrolling down from rows 3..18 to 4..19 starts
                            // at 15, the new row 19 takes one, so the new columns cover rows 4..18
                            // and the row pass adds row 19 across all columns.
                            int columnRows = lastRow - firstRow;
                            int columnFirstRow;
                            if(params[10] == firstRow && params[12] == lastRow)
                                columnFirstRow = firstRow;
                            else
                            if(params[10] >= firstRow && params[12] >= lastRow)
                            {
                                columnFirstRow = (newLastRow - newFirstRow) + 1 + firstRow;
                                columnRows -= (newLastRow - newFirstRow) + 1;
                            } else
                            {
                                columnFirstRow = firstRow;
                                columnRows -= (newLastRow - newFirstRow) + 1;
                            }
                            // columnRows is negative when the new rows cover the whole height, leaving the
                            // column pass nothing to draw.
                            if(columnRows >= 0)
                                drawTiles(layerGraphics[layer][0], layer, newFirstColumn, columnFirstRow, newLastColumn - newFirstColumn, columnRows, 0, 0);
                            // Stored after drawing, so the next call compares with what the buffer
                            // now holds.
                            params[9] = firstColumn;
                            params[11] = lastColumn;
                        }
                        // Skipped when the rows are unchanged, so a purely horizontal scroll draws
                        // only the strip of new columns.
                        if(params[10] != firstRow || params[12] != lastRow)
                        {
                            // The row pass spans every current column, new ones included, since
                            // the column pass left these rows out.
                            drawTiles(layerGraphics[layer][0], layer, firstColumn, newFirstRow, lastColumn - firstColumn, newLastRow - newFirstRow, 0, 0);
                            params[10] = firstRow;
                            params[12] = lastRow;
                        }
                    }
                    if(graphics != null)
                    {
                        // 273 is 1 | 16 | 256. With none of them set, x is pulled back inside the
                        // map and xDest moves by the same amount, so the map edge stays put on
                        // screen: a 1600 map with an 800 view at x 900 gives x 800 and xDest
                        // lowered by 100. Otherwise a negative x is raised by whole buffer widths,
                        // since % keeps the sign.
                        if(!hasFlag(layer, 273))
                        {
                            if(x < 0)
                            {
                                xDest -= x;
                                x = 0;
                            } else
                            if(x > params[5] - viewW)
                            {
                                xDest -= x - (params[5] - viewW);
                                x = params[5] - viewW;
                            }
                        } else
                        {
                            for(; x < 0; x += params[7]);
                        }
                        // 290 is 2 | 32 | 256; y is handled the same way as x above.
                        if(!hasFlag(layer, 290))
                        {
                            if(y < 0)
                            {
                                yDest -= y;
                                y = 0;
                            } else
                            if(y > params[6] - viewH)
                            {
                                yDest -= y - (params[6] - viewH);
                                y = params[6] - viewH;
                            }
                        } else
                        {
                            for(; y < 0; y += params[8]);
                        }
                        // The view may cross the buffer edge. srcLeft and srcRight are its left and right
                        // ends in buffer coordinates, and srcRight > srcLeft means one horizontal piece. With
                        // an 832-wide buffer, an 800 view at x 100 ends at 68, so it is split into
                        // 732 pixels from x 100 and 68 pixels from x 0.
                        int srcLeft = x % params[7];
                        int srcTop = y % params[8];
                        int srcRight = (x + viewW) % params[7];
                        int srcBottom = (y + viewH) % params[8];
                        GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                        if(srcRight > srcLeft)
                        {
                            if(srcBottom > srcTop)
                            {
                                drawLayerAt(graphics, layer, srcLeft, srcTop, viewW, viewH, xDest + 0, yDest + 0, clipX, clipY, clipW, clipH);
                            } else
                            {
                                drawLayerAt(graphics, layer, srcLeft, srcTop, viewW, viewH - srcBottom, xDest + 0, yDest + 0, clipX, clipY, clipW, clipH);
                                // Restored before each further piece because drawLayerAt narrows
                                // the clip to the piece it draws.
                                GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                                drawLayerAt(graphics, layer, srcLeft, 0, viewW, srcBottom, xDest + 0, (yDest + viewH) - srcBottom, clipX, clipY, clipW, clipH);
                            }
                        } else
                        if(srcBottom > srcTop)
                        {
                            drawLayerAt(graphics, layer, srcLeft, srcTop, viewW - srcRight, viewH, xDest + 0, yDest + 0, clipX, clipY, clipW, clipH);
                            GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                            drawLayerAt(graphics, layer, 0, srcTop, srcRight, viewH, (xDest + viewW) - srcRight, yDest + 0, clipX, clipY, clipW, clipH);
                        } else
                        {
                            // Both buffer edges are crossed, so the view is split into four
                            // pieces, one per corner of the buffer.
                            drawLayerAt(graphics, layer, srcLeft, srcTop, viewW - srcRight, viewH - srcBottom, xDest + 0, yDest + 0, clipX, clipY, clipW, clipH);
                            GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                            drawLayerAt(graphics, layer, srcLeft, 0, viewW - srcRight, srcBottom, xDest + 0, (yDest + viewH) - srcBottom, clipX, clipY, clipW, clipH);
                            GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                            drawLayerAt(graphics, layer, 0, srcTop, srcRight, viewH - srcBottom, (xDest + viewW) - srcRight, yDest + 0, clipX, clipY, clipW, clipH);
                            GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                            drawLayerAt(graphics, layer, 0, 0, srcRight, srcBottom, (xDest + viewW) - srcRight, (yDest + viewH) - srcBottom, clipX, clipY, clipW, clipH);
                        }
                        GLLib.setClip(graphics, clipX, clipY, clipW, clipH);
                    }
                } else
                if(graphics != null)
                {
                    int startColumn = 0;
                    int startRow = 0;
                    int columnCount = 0;
                    int rowCount = 0;
                    int offsetX = 0;
                    int offsetY;
                    if(true)
                    {
                        // Tiles needed to cover the view, rounded up: 800 pixels of 32-pixel tiles
                        // need 25 columns, and 790 pixels also 25.
                        startColumn = x >> tileSizes[3];
                        startRow = y >> tileSizes[6];
                        columnCount = viewW >> tileSizes[3];
                        if(columnCount << tileSizes[3] < viewW)
                            columnCount++;
                        rowCount = viewH >> tileSizes[6];
                        if(rowCount << tileSizes[6] < viewH)
                            rowCount++;
                        // offsetX is 0 or negative, the part of the first tile left of the view: x
                        // 100 with 32-pixel tiles gives column 3 and 96 - 100 = -4.
                        offsetX = (startColumn << tileSizes[3]) - x;
                        offsetY = (startRow << tileSizes[6]) - y;
                    } else
                    {
                        int roundX = x >= 0 ? x : x - tileSizes[2];
                        int roundY = y >= 0 ? y : y - tileSizes[5];
                        startColumn = roundX / tileSizes[2];
                        startRow = roundY / tileSizes[5];
                        columnCount = viewW / tileSizes[2];
                        if(tileSizes[2] * columnCount < viewW)
                            columnCount++;
                        rowCount = viewH / tileSizes[5];
                        if(tileSizes[5] * rowCount < viewH)
                            rowCount++;
                        int tileSize = tileSizes[2];
                        offsetX = tileSize * startColumn - x;
                        tileSize = tileSizes[5];
                        offsetY = tileSize * startRow - y;
                    }
                    // drawTiles draws one more column and row than it is given, which covers the
                    // partial tile at the far edge.
                    drawTiles(graphics, layer, startColumn, startRow, columnCount, rowCount, offsetX + xDest, offsetY + yDest);
                }
            }
        }
    }

    /**
     * Draws tiles from map cell (tileX, tileY) for cols + 1 columns and rows + 1 rows, because
     * both loops count down to 0 inclusive. For a buffered layer the buffer position follows from
     * the tile coordinates, destX and destY are added to it, and drawing wraps to 0 at the buffer
     * edges; otherwise destX and destY are the screen position of the first tile.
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
        if(false && layerBorders[layer] != null)
        {
            borderLeft = layerBorders[layer][0];
            int borderRight = layerBorders[layer][1];
            borderTop = layerBorders[layer][2];
            int borderBottom = layerBorders[layer][3];
            borderColor = layerBorders[layer][4];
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
                // Places the tile where the wrapping buffer holds it: with an 832-pixel buffer and
                // 32-pixel tiles, column 28 (pixel 896) lands at 64.
                destX += (tileX << tileSizes[3]) % layerParams[layer][7];
                destY += (tileY << tileSizes[6]) % layerParams[layer][8];
            } else
            {
                destX += tileSizes[2] * tileX % layerParams[layer][7];
                destY += tileSizes[5] * tileY % layerParams[layer][8];
            }
            // A negative tile position leaves a negative remainder, moved into range by one buffer
            // size.
            if(destX < 0)
                destX += layerParams[layer][7];
            if(destY < 0)
                destY += layerParams[layer][8];
        }
        // Wrapping brings the start column into 0..fullW - 1, one map width at a time.
        if(wrapX)
        {
            for(; tileX < 0; tileX += fullW);
            for(; tileX >= fullW; tileX -= fullW);
        } else
        if(!hasFlag(layer, 16))
        {
            // With neither wrapping nor clamping, columns left of the map are skipped by moving
            // the destination right and shortening the count: start -2 with count 25 becomes start
            // 0 and count 23, with the destination 64 pixels further right.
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
            // The last column may be at most fullW - 1: starting at 40 in a 50-wide map with count
            // 25 gives 9, that is columns 40 to 49.
            if(tileX + cols >= fullW)
                cols = fullW - tileX - 1;
            // Nothing of the range lies on the map.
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
            // Same handling for rows as for columns above.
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
                // Cells at or past the map's tile count are not drawn.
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
                        // Cells are read as 16-bit values, and 65535 marks an empty cell that is
                        // left undrawn.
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
                        // A layer without a flag plane draws every tile with flags 0.
                        int tileFlags;
                        if(false && layerParams[layer][20] != 0)
                        {
                            if(cachedFlags[layer] == null)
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
                        // A sprite with no frames paints the tile value as a module sized to the
                        // tile; otherwise the value picks a frame.
                        if(layerSprites[layer].getFrameCount() == 0)
                        {
                            layerSprites[layer].paintModuleSized(graphics, tile, drawX, drawY, tileFlags, tileW, tileH);
                        } else
                        {
                            int frameY;
                            int frameX;
                            if(true)
                            {
                                // Flag bit 1 anchors the frame at the tile's right edge and bit 2
                                // at its bottom edge; paintFrame receives the same flags.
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
                        // Paints the overlay source layer's tile at the same map index over this
                        // cell; the source needs the same map width for the index to name the same
                        // cell.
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
                                // For a source sprite with frames, the tile value goes through
                                // getFrameModule(tile, 0) before painting.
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
                // Past the map's right edge the row ends unless x wraps, in which case it goes on
                // from map column 0.
                if(col >= fullW)
                {
                    if(!wrapX)
                        break;
                    col = 0;
                }
                // Inside the buffer, drawing goes on from x 0 after the buffer width, matching the
                // wrap drawLayers uses when copying.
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
            // Same wrap for y at the buffer height.
            if(internal && drawY >= layerParams[layer][8])
                drawY = 0;
        }

        if(true && hasFlag(layer, 128))
        {
            // record the updated areas of the wrapping buffer
            int endX;
            // drawX and drawY are where drawing stopped. If they are past destX and destY nothing
            // wrapped; otherwise the drawn area is split into up to four rectangles, one from
            // destX, destY to the buffer edge plus parts starting at 0. With an 832-pixel buffer,
            // two 32-pixel tiles from x 800 record x 800 width 32 and x 0 width 32.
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
            for(int part = 0; part < 4; part++)
                if((part != 1 && part != 3 || drawX != 0) && (part != 2 && part != 3 || drawY != 0))
                    addRedrawnRect(layer, part != 0 && part != 2 ? 0 : destX, part != 0 && part != 1 ? 0 : destY, part != 0 && part != 2 ? drawX : endX - destX, part != 0 && part != 1 ? drawY : endY - destY);

        }
        if(false)
            Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
    }

    /**
     * Records a redrawn rectangle of the layer for paintOnLayer, which paints only inside such
     * rectangles. The count is reset only in drawLayers.
     */
    private static final void addRedrawnRect(int layer, int x, int y, int width, int height)
    {
        if(true)
        {
            // Rectangles are stored in buffer coordinates, as drawTiles passes them.
            int rect[] = clipRects[layer][clipCount];
            rect[0] = x;
            rect[1] = y;
            rect[2] = width;
            rect[3] = height;
            clipCount++;
        }
    }

    private static void fillLayer(int layer, int x, int y, int width, int height)
    {
        Graphics graphics = layerGraphics[layer][0];
        graphics.setColor(layerParams[layer][4]);
        int bufW = layerParams[layer][7];
        int bufH = layerParams[layer][8];
        if(false)
            Sprite.setDestSize(bufW, bufH);
        int bufX = x % bufW;
        if(bufX < 0)
            bufX += bufW;
        int bufY = y % bufH;
        if(bufY < 0)
            bufY += bufH;
        if(bufX + width > bufW)
        {
            int partH;
            if(bufY + height > bufH)
            {
                GLLib.fillRect(graphics, 0, 0, (bufX + width) - bufW, (bufY + height) - bufH);
                addRedrawnRect(layer, 0, 0, (bufX + width) - bufW, (bufY + height) - bufH);
                partH = bufH - bufY;
            } else
            {
                partH = height;
            }
            GLLib.fillRect(graphics, 0, bufY, (bufX + width) - bufW, partH);
            addRedrawnRect(layer, 0, bufY, (bufX + width) - bufW, partH);
            width = bufW - bufX;
        }
        if(bufY + height > bufH)
        {
            GLLib.fillRect(graphics, bufX, 0, width, (bufY + height) - bufH);
            addRedrawnRect(layer, bufX, 0, width, (bufY + height) - bufH);
            height = bufH - bufY;
        }
        GLLib.fillRect(graphics, bufX, bufY, width, height);
        addRedrawnRect(layer, bufX, bufY, width, height);
        if(false)
            Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
    }

    /**
     * Copies a width by height part of the layer's buffer from (srcX, srcY) to (destX, destY),
     * within the clip rectangle clipX, clipY, clipW, clipH.
     */
    private static void drawLayerAt(Graphics graphics, int layer, int srcX, int srcY, int width, int height, int destX, int destY, int clipX, int clipY, int clipW, 
            int clipH)
    {
        if(false && Sprite.scaled)
        {
            srcX = Sprite.scaleX(srcX);
            srcY = Sprite.scaleY(srcY);
            width = Sprite.scaleX(width);
            height = Sprite.scaleY(height);
            destX = Sprite.scaleX(destX);
            destY = Sprite.scaleY(destY);
        }
        // Pieces wholly outside the saved clip are skipped; pieces that only touch its edge still
        // count as inside.
        if(destX <= clipX + clipW && destY <= clipY + clipH && destX + width >= clipX && destY + height >= clipY)
        {
            if(false)
            {
                if(false)
                    graphics.drawRegion(layerImages[layer][0], layerParams[layer][8] - srcY - height, srcX, height, width, 0, GLLib.getDestHeight() - destY - height, destX, 20);
                else
                    GLLib.drawRegion(layerImages[layer][0], srcX, srcY, width, height, 0, destX, destY, 20);
            } else
            {
                // Narrows the clip to the piece, then draws the whole buffer shifted so that
                // buffer point (srcX, srcY) lands on (destX, destY).
                GLLib.clipRect(graphics, destX, destY, width, height);
                if(false)
                    GLLib.drawImageRotated(graphics, layerImages[layer][0], srcY - destY + GLLib.getDestHeight() - layerParams[layer][8], destX - srcX, 20, false);
                else
                    GLLib.drawImage(graphics, layerImages[layer][0], destX - srcX, destY - srcY, 20);
            }
        }
    }

    /**
     * Buffer size per axis: the view size rounded down to whole tiles plus one tile, plus another
     * tile when that leaves less than a tile over the global view. With a global 800 view and
     * 32-pixel tiles, 800 gives 832, and 790 gives 768 + 32 = 800, which is raised to 832.
     */
    private static void computeLayerBounds(int layer)
    {
        int viewW = tileSizes[0];
        int viewH = tileSizes[1];
        if(layer >= 0)
        {
            viewW = layerParams[layer][18];
            viewH = layerParams[layer][19];
        }
        if(true)
        {
            layerParams[layer][7] = (viewW & ~tileSizes[4]) + tileSizes[2] * 1;
            layerParams[layer][8] = (viewH & ~tileSizes[7]) + tileSizes[5] * 1;
            if(layerParams[layer][7] - tileSizes[0] < tileSizes[2])
                layerParams[layer][7] += tileSizes[2];
            if(layerParams[layer][8] - tileSizes[1] < tileSizes[5])
                layerParams[layer][8] += tileSizes[5];
        } else
        {
            int l = viewW % tileSizes[2];
            int j1 = (l != 0 ? 1 : 0) + 1;
            layerParams[layer][7] = (viewW - l) + tileSizes[2] * j1;
            j1 = viewH % tileSizes[5];
            int j2 = (j1 != 0 ? 1 : 0) + 1;
            layerParams[layer][8] = (viewH - j1) + tileSizes[5] * j2;
            if(false)
            {
                if((layerParams[layer][7] & 1) != 0)
                    layerParams[layer][7] += tileSizes[2];
                if((layerParams[layer][8] & 1) != 0)
                    layerParams[layer][8] += tileSizes[5];
            }
        }
    }

    /**
     * Makes the buffer image at [7] by [8] and keeps its Graphics; if creation fails, the
     * exception is caught and the previous entries stay.
     */
    private static void createLayerImage(int layer)
    {
        try
        {
            if(false && Sprite.scaled)
                layerImages[layer][0] = Image.createImage(Sprite.scaleX(layerParams[layer][7]), Sprite.scaleY(layerParams[layer][8]));
            else
            if(false)
                layerImages[layer][0] = Image.createImage(layerParams[layer][8], layerParams[layer][7]);
            else
                layerImages[layer][0] = Image.createImage(layerParams[layer][7], layerParams[layer][8]);
            layerGraphics[layer][0] = layerImages[layer][0].getGraphics();
        }
        catch(Exception exception) { }
    }

    static final Image getMainImage(int layer)
    {
        return getLayerImage(layer, 0);
    }

    static final Graphics getMainGraphics(int layer)
    {
        return getLayerGraphics(layer, 0);
    }

    private static void repositionLayer(int layer)
    {
        int params[] = layerParams[layer];
        int x = params[13];
        int y = params[14];
        int viewW = tileSizes[0];
        int viewH = tileSizes[1];
        int areaX = params[5];
        int areaY = params[6];
        int areaRight = areaX + params[7];
        int areaBottom = areaY + params[8];
        int cellW = params[2];
        int cellH = params[3];
        boolean flag = params[9] > 0;
        int floorX;
        if(x < 0)
            floorX = x - (cellW - 1);
        else
            floorX = x;
        int floorY;
        if(y < 0)
            floorY = y - (cellH - 1);
        else
            floorY = y;
        if(!flag && GLLib.rectIntersects(areaX, areaY, areaRight - 1, areaBottom - 1, x, y, (x + viewW) - 1, (y + viewH) - 1))
        {
            int filledLeft = 0;
            int filledWidth = 0;
            if(x < areaX)
            {
                int l3 = floorX / cellW * cellW;
                int i4 = floorY / cellH * cellH;
                filledWidth = areaX - l3;
                int j4 = params[8];
                params[5] = l3;
                fillLayer(layer, l3, i4, filledWidth, j4);
                filledLeft = filledWidth;
            } else
            if(x + viewW >= areaRight)
            {
                int l3 = floorY / cellH * cellH;
                filledWidth = ((x + viewW - areaRight) / cellW + 1) * cellW;
                int i4 = params[8];
                params[5] = floorX / cellW * cellW;
                fillLayer(layer, areaRight, l3, filledWidth, i4);
            }
            if(y < areaY)
            {
                int l3 = filledLeft + floorX / cellW * cellW;
                int i4 = floorY / cellH * cellH;
                int j4 = params[7] - filledWidth;
                params[6] = i4;
                fillLayer(layer, l3, i4, j4, areaY - i4);
            } else
            if(y + viewH >= areaBottom)
            {
                int l3 = floorX / cellW * cellW + filledLeft;
                int i4 = params[7] - filledWidth;
                int j4 = ((y + viewH - areaBottom) / cellH + 1) * cellH;
                params[6] = floorY / cellH * cellH;
                fillLayer(layer, l3, areaBottom, i4, j4);
            }
            params[10] = 0;
        } else
        {
            int alignedX = floorX / cellW * cellW;
            int alignedY = floorY / cellH * cellH;
            fillLayer(layer, alignedX, alignedY, params[7], params[8]);
            params[5] = alignedX;
            params[6] = alignedY;
            if(flag)
                params[9] = 0;
            params[10] = 1;
        }
    }

    private static final void releaseLayerTiles(int layer)
    {
        if(layerCache != null && layerCache[layer] != null)
        {
            int count = layerCache[layer].length;
            for(int k = 0; k < count; k++)
                layerCache[layer][k] = null;

            layerCache[layer] = null;
        }
    }

    static void resetLayer(int layer)
    {
        initLayerState(layer, true);
    }

    /**
     * Clears the layer's parameters, tile arrays and sprite. With dropImages, the buffer image references
     * are dropped too, so the next initLayer creates new ones.
     */
    static void initLayerState(int layer, boolean dropImages)
    {
        if(!initialized)
            return;
        // A fresh row clears flags, positions and the drawn ranges at once; drawLayers skips the
        // layer until [0] and [1] are set again.
        layerParams[layer] = new int[LAYER_FIELDS];
        if(dropImages)
        {
            layerImages[layer] = new Image[1];
            layerGraphics[layer] = new Graphics[1];
        }
        if(!false || layerData != null)
        {
            layerData[layer] = new byte[2][];
            layerSprites[layer] = null;
        }
        if(false && layerSpritesAlt[layer] != null)
            layerSpritesAlt[layer] = null;
        if(false)
            releaseLayerTiles(layer);
        if(false)
            layerBorders[layer] = null;
    }

    static void updateLayerScroll(int layer, boolean full)
    {
        if(!false || layerParams[layer][20] == 0)
            return;
        int tileColumn = layerParams[layer][13] / tileSizes[2];
        int tileRow = layerParams[layer][14] / tileSizes[5];
        int firstColumn = tileColumn - layerParams[layer][23];
        int oldFirstRow = layerParams[layer][22];
        int rowCount = layerParams[layer][26];
        int columnCount = layerParams[layer][25];
        if(firstColumn < 0)
            firstColumn = 0;
        if(firstColumn + columnCount > layerParams[layer][2])
            firstColumn = layerParams[layer][2] - columnCount;
        if(!full && layerParams[layer][21] != -1)
        {
            if(firstColumn < layerParams[layer][21])
            {
                for(int l1 = layerParams[layer][21] - firstColumn; l1 > 0; l1--)
                {
                    layerParams[layer][27]--;
                    if(layerParams[layer][27] < 0)
                        layerParams[layer][27] = columnCount - 1;
                    stepLayerBackward(layer, oldFirstRow, 0);
                    stepLayerBackward(layer, oldFirstRow, 1);
                }

            } else
            if(firstColumn > layerParams[layer][21])
            {
                for(int l1 = firstColumn - layerParams[layer][21]; l1 > 0; l1--)
                {
                    stepLayerForward(layer, oldFirstRow, 0);
                    stepLayerForward(layer, oldFirstRow, 1);
                    layerParams[layer][27]++;
                    if(layerParams[layer][27] >= columnCount)
                        layerParams[layer][27] = 0;
                }

            }
            int firstRow = tileRow - layerParams[layer][24];
            if(firstRow < 0)
                firstRow = 0;
            if(firstRow + rowCount > layerParams[layer][3])
                firstRow = layerParams[layer][3] - rowCount;
            if(firstRow > layerParams[layer][22])
            {
                int steps = firstRow - layerParams[layer][22];
                for(int mapRow = layerParams[layer][22] + rowCount; steps > 0; mapRow++)
                {
                    copyTileRow(layer, mapRow, layerParams[layer][28], firstColumn, 0);
                    copyTileRow(layer, mapRow, layerParams[layer][28], firstColumn, 1);
                    layerParams[layer][28]++;
                    if(layerParams[layer][28] >= rowCount)
                        layerParams[layer][28] = 0;
                    steps--;
                }

            } else
            if(firstRow < layerParams[layer][22])
            {
                int steps = layerParams[layer][22] - firstRow;
                for(int mapRow = layerParams[layer][22] - 1; steps > 0; mapRow--)
                {
                    layerParams[layer][28]--;
                    if(layerParams[layer][28] < 0)
                        layerParams[layer][28] = rowCount - 1;
                    copyTileRow(layer, mapRow, layerParams[layer][28], firstColumn, 0);
                    copyTileRow(layer, mapRow, layerParams[layer][28], firstColumn, 1);
                    steps--;
                }

            }
            layerParams[layer][21] = firstColumn;
            layerParams[layer][22] = firstRow;
        } else
        {
            int firstRow = tileRow - layerParams[layer][24];
            if(firstRow < 0)
                firstRow = 0;
            if(firstRow + rowCount > layerParams[layer][3])
                firstRow = layerParams[layer][3] - rowCount;
            layerParams[layer][21] = firstColumn;
            layerParams[layer][22] = firstRow;
            layerParams[layer][27] = 0;
            layerParams[layer][28] = 0;
            refreshLayerRows(layer, firstColumn, firstRow);
        }
    }

    /**
     * Decodes one map row of a run-length coded plane into cache row bufRow, from map column
     * firstColumn on, writing [25] values into the ring starting at cache column [27]. A negative
     * byte starts a run whose low 7 bits give the length and whose next byte is the value; any
     * other byte is a single value. The row's start and end readers record where the copied span
     * begins and ends: the entry position, and 0 for a single value or the 1-based place within a
     * run.
     */
    private static void copyTileRow(int layer, int mapRow, int bufRow, int firstColumn, int plane)
    {
        byte rle[] = tileRows[layer][plane];
        int rowOffsets[] = tileOffsets[layer][plane];
        byte cacheRow[];
        int startReaders[][];
        int endReaders[][];
        if(plane == 0)
        {
            cacheRow = cachedTiles[layer][bufRow];
            startReaders = tileStartReaders;
            endReaders = tileEndReaders;
        } else
        {
            if(cachedFlags[layer] == null)
                return;
            cacheRow = cachedFlags[layer][bufRow];
            startReaders = flagStartReaders;
            endReaders = flagEndReaders;
        }
        int columnCount = layerParams[layer][25];
        int pos = rowOffsets[mapRow];
        // The row ends at the next row's offset, or at the end of the array for the last row.
        int end = mapRow != rowOffsets.length - 1 ? rowOffsets[mapRow + 1] : rle.length;
        boolean copying = false;
        int bufColumn = layerParams[layer][27];
        int copied = 0;
        int column = 0;
        while(pos < end && copied < columnCount) 
        {
            int next = pos + 1;
            byte value = rle[pos];
            if(value < 0)
            {
                // run of a repeated value
                int runLength = value & 0x7f;
                pos = next + 1;
                byte runValue = rle[next];
                int runIndex = 0;
                do
                {
                    if(!copying && column == firstColumn)
                    {
                        copying = true;
                        startReaders[layer][bufRow << 1] = pos - 2;
                        startReaders[layer][(bufRow << 1) + 1] = runIndex + 1;
                    }
                    if(copying)
                    {
                        cacheRow[bufColumn] = runValue;
                        if(++bufColumn >= columnCount)
                            bufColumn = 0;
                        if(++copied == columnCount)
                        {
                            endReaders[layer][bufRow << 1] = pos - 2;
                            endReaders[layer][(bufRow << 1) + 1] = ++runIndex;
                            break;
                        }
                    }
                    column++;
                } while(++runIndex < runLength);
                continue;
            }
            if(!copying && column == firstColumn)
            {
                copying = true;
                startReaders[layer][bufRow << 1] = next - 1;
                startReaders[layer][(bufRow << 1) + 1] = 0;
            }
            if(copying)
            {
                cacheRow[bufColumn] = value;
                if(++bufColumn >= columnCount)
                    bufColumn = 0;
                if(++copied == columnCount)
                {
                    endReaders[layer][bufRow << 1] = next - 1;
                    endReaders[layer][(bufRow << 1) + 1] = 0;
                    break;
                }
            }
            column++;
            pos = next;
        }
    }

    /**
     * Moves a reader one value right. Inside a run only the place rises; after a single value or
     * the last place of a run it moves to the next entry, taking place 1 if that is a run header
     * and 0 otherwise. For a run of 3 with its header at 10, places 1, 2 and 3 are followed by the
     * entry at 12.
     */
    private static void advanceReader(int layer, int bufRow, int mapRow, byte rle[], int readers[][], int rowOffsets[])
    {
        int pos = readers[layer][bufRow << 1];
        int runIndex = readers[layer][(bufRow << 1) + 1];
        int next = pos + 1;
        boolean nextEntry;
        if(runIndex == 0)
        {
            nextEntry = true;
        } else
        if(runIndex == (rle[pos] & 0x7f))
        {
            next++;
            nextEntry = true;
        } else
        {
            nextEntry = false;
        }
        if(nextEntry)
        {
            if(rle[next] < 0)
            {
                readers[layer][bufRow << 1] = next;
                readers[layer][(bufRow << 1) + 1] = 1;
            } else
            {
                readers[layer][bufRow << 1] = next;
                readers[layer][(bufRow << 1) + 1] = 0;
            }
        } else
        {
            readers[layer][(bufRow << 1) + 1]++;
        }
    }

    /**
     * Moves a reader one value left. Inside a run only the place drops; from place 0 or 1 it steps
     * back to the entry ending just before, which is either a run at its last place or a single
     * value.
     */
    private static void retreatReader(int layer, int bufRow, int mapRow, byte rle[], int readers[][], int rowOffsets[])
    {
        int pos = readers[layer][bufRow << 1];
        int runIndex = readers[layer][(bufRow << 1) + 1];
        if(runIndex == 1 || runIndex == 0)
        {
            pos--;
            // A negative byte just before can only be a run's value, because single values are
            // never negative and a header is never last in an entry.
            if(rle[pos] < 0)
            {
                int runLength = rle[pos - 1] & 0x7f;
                readers[layer][bufRow << 1] = pos - 1;
                readers[layer][(bufRow << 1) + 1] = runLength;
            } else
            if(pos == rowOffsets[mapRow] || (rle[pos - 1] & 0x80) == 0)
            {
                // At the row start, or after a non-negative byte, pos holds a single value.
                readers[layer][bufRow << 1] = pos;
                readers[layer][(bufRow << 1) + 1] = 0;
            } else
            {
                // When the byte before is negative too, the parity of the unbroken stretch of
                // negative bytes decides whether pos holds a run's value or a single value.
                int count = 1;
                for(int back = pos - 1; back >= rowOffsets[mapRow] && (rle[back] & 0x80) != 0; back--)
                    count++;

                if((count & 1) == 0)
                {
                    int lastRunLength = rle[pos - 1] & 0x7f;
                    readers[layer][bufRow << 1] = pos - 1;
                    readers[layer][(bufRow << 1) + 1] = lastRunLength;
                } else
                {
                    readers[layer][bufRow << 1] = pos;
                    readers[layer][(bufRow << 1) + 1] = 0;
                }
            }
        } else
        {
            readers[layer][(bufRow << 1) + 1] = runIndex - 1;
        }
    }

    /**
     * Paints a shape into the layer's wrapping buffer at map position (destX, destY): type 0 a
     * sprite frame, 1 a rectangle outline, 2 a filled rectangle, 3 a GLLib.drawBox. The shape
     * repeats count times, moving by (stepX, stepY), and each time innerCount times, moving by
     * (innerStepX, innerStepY). Unless force is set, it is painted only inside the rectangles
     * recorded by the last drawLayers pass, once per rectangle it touches.
     */
    private static void paintOnLayer(int type, int layer, Sprite sprite, int palette, int frame, int destX, int destY, int width, int height, int stepX, int stepY, 
            int innerStepX, int innerStepY, int count, int innerCount, int flags, boolean force)
    {
        // With nothing recorded, a call without force has nowhere to paint.
        if(!false && clipCount == 0 && !force)
            return;
        int params[] = layerParams[layer];
        int offX = 0;
        int offY = 0;
        int frameW = 0;
        int frameH = 0;
        if(type == 0)
        {
            // Frame bounds relative to the anchor point, used for the visibility and rectangle
            // tests below; types 1 to 3 use width and height from offset 0.
            offX = sprite.getFrameX(frame);
            offY = sprite.getFrameTop(frame);
            frameW = sprite.getFrameWidth(frame);
            frameH = sprite.getFrameHeight(frame);
            // With effect 13 enabled, its parameter 1 scales the bounds in percent: 50 turns a
            // 40-pixel frame into 20.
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
        // Flag bit 1 mirrors the bounds horizontally: a frame starting 5 pixels right of the
        // anchor and 20 wide then spans -25 to -5.
        if((flags & 1) != 0)
            offX = -offX - frameW;
        // Bit 2 does the same vertically.
        if((flags & 2) != 0)
            offY = -offY - frameH;
        int shiftY;
        int spanW;
        // Flag bit 4 swaps the width and height of the bounds and moves the offsets to match.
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
        // Bottom-anchored layers convert y the same way setLayerPosition does.
        int resolvedY = resolveY(layer, destY);
        int scrollX = params[13];
        int scrollY = params[14];
        int cellW;
        int cellH;
        if(false && hasFlag(layer, 256))
        {
            cellW = params[2];
            cellH = params[3];
        } else
        {
            cellW = tileSizes[2];
            cellH = tileSizes[5];
        }
        // originX and originY are the scroll position rounded down to whole tiles, negative values
        // included: x -10 with 32-pixel tiles gives remainder -10, so the origin is -10 - 22 =
        // -32.
        int modX = scrollX % cellW;
        int modY = scrollY % cellH;
        int originX = scrollX - (modX < 0 ? cellW + modX : modX);
        int originY = scrollY - (modY < 0 ? cellH + modY : modY);
        // Shape position relative to that tile-aligned origin.
        int relX = destX - originX;
        int relY = resolvedY - originY;
        // On wrapping layers a negative origin is moved into buffer range before the remainders
        // below.
        if(hasFlag(layer, 273) && originX < 0)
        {
            int wrapW = params[7];
            originX = originX % params[7] + wrapW;
        }
        if(hasFlag(layer, 290) && originY < 0)
        {
            int wrapH = params[8];
            originY = originY % params[8] + wrapH;
        }
        // bufX and bufY are where the origin tile sits in the buffer, the same place drawTiles
        // puts it, since both take the pixel position modulo the buffer size; restW and restH are
        // the room left to the buffer's right and bottom edges.
        int bufX = originX % params[7];
        int bufY = originY % params[8];
        int restW = params[7] - bufX;
        int restH = params[8] - bufY;
        Graphics screen = layerGraphics[layer][0];
        if(false)
            Sprite.setDestSize(layerParams[layer][7], layerParams[layer][8]);
        int clipX = GLLib.getClipX(screen);
        int clipY = GLLib.getClipY(screen);
        int clipW = GLLib.getClipWidth(screen);
        int clipH = GLLib.getClipHeight(screen);
        // A forced paint runs once without a recorded rectangle.
        int rectCount = true && !force ? clipCount : 1;
        boolean effectImage = false;
        if(false && (false || false || false) && hasFlag(layer, 4) && (GLLib.isEffectEnabled(5) || GLLib.isEffectEnabled(6) || GLLib.isEffectEnabled(7)))
        {
            effectImage = true;
            GLLib.setEffectImage(getMainImage(layer));
        }
        // Counts below 1 paint once.
        if(count < 1)
            count = 1;
        if(innerCount < 1)
            innerCount = 1;
        int bufW = params[7];
        int bufH = params[8];
        int oldDestW = GLLib.getDestWidth();
        int oldDestH = GLLib.getDestHeight();
        // Painting sees the buffer size as destination size; the old size is restored at the end.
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
                // Shapes wholly outside the buffer window are skipped.
                if(left <= bufW && bottom >= 0 && right >= 0 && top <= bufH)
                {
                    for(int r = rectCount - 1; r >= 0; r--)
                    {
                        int rect[];
                        if(true && !force)
                        {
                            rect = clipRects[layer][r];
                            // The rectangle is moved into window coordinates, adding a buffer
                            // width or height when it lies in the wrapped part: with bufX 800 in
                            // an 832 buffer, a rectangle at x 0 lands at 32. Rectangles the shape
                            // misses are skipped.
                            int rectX = rect[0] - bufX;
                            if(rect[0] < bufX)
                                rectX += params[7];
                            if(left >= rect[2] + rectX)
                                continue;
                            if(right < rectX)
                                continue;
                            int rectY = rect[1] - bufY;
                            if(rect[1] < bufY)
                                rectY += params[8];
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
                            // Part from (bufX, bufY) up to the right and bottom edges, drawn where
                            // it falls.
                            if(top < restH)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, bufX, bufY, restW, restH);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite.paintFrameSized(screen, frame, bufX + left - offX, bufY + top - shiftY, flags, width, height);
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
                            // Part past the bottom edge, drawn at the top of the buffer by
                            // shifting it up by restH.
                            if(bottom >= restH && bufY != 0)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, bufX, 0, restW, bufY);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite.paintFrameSized(screen, frame, bufX + left - offX, top - shiftY - restH, flags, width, height);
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
                        // Part past the right edge, drawn at the left of the buffer by shifting it
                        // left by restW.
                        if(right >= restW && bufX != 0)
                        {
                            if(top < restH)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, 0, bufY, bufX, restH);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite.paintFrameSized(screen, frame, left - offX - restW, bufY + top - shiftY, flags, width, height);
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
                            // Part past both edges, drawn in the top-left corner.
                            if(bottom >= restH && bufY != 0)
                            {
                                GLLib.setClip(screen, clipX, clipY, clipW, clipH);
                                GLLib.clipRect(screen, 0, 0, bufX, bufY);
                                if(true && !force)
                                    GLLib.clipRect(screen, rect[0], rect[1], rect[2], rect[3]);
                                if(type == 0)
                                    sprite.paintFrameSized(screen, frame, left - offX - restW, top - shiftY - restH, flags, width, height);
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
                // Each inner step moves the bounds by the inner step; after the inner loop, the
                // outer step is taken from where this outer pass began.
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

        // Restores the buffer's clip and the destination size.
        GLLib.setClip(screen, clipX, clipY, clipW, clipH);
        Sprite.setDestSize(oldDestW, oldDestH);
        if(false && (false || false || false) && effectImage)
            GLLib.setEffectImage((Image)null);
        if(false)
            Sprite.setDestSize(GLLib.getScreenWidth(), GLLib.getScreenHeight());
    }

    /**
     * One shape, no repetition.
     */
    private static void paintOnLayerSimple(int type, int layer, Sprite sprite, int palette, int frame, int destX, int destY, int width, int height, 
            int flags, boolean force)
    {
        paintOnLayer(type, layer, sprite, palette, frame, destX, destY, width, height, 0, 0, 0, 0, 1, 1, flags, force);
    }

    /**
     * Paints a frame into the layer's buffer, but only inside the rectangles redrawn by the last
     * drawLayers pass; width and height 0 go to paintFrameSized.
     */
    static final void drawSprite(int layer, Sprite sprite, int frame, int destX, int destY, int flags)
    {
        paintOnLayerSimple(0, layer, sprite, 0, frame, destX, destY, 0, 0, flags, false);
    }

    /**
     * As drawSprite with a size; force paints without recorded rectangles, clipped only to the
     * buffer.
     */
    static final void drawSpriteAt(int layer, Sprite sprite, int frame, int destX, int destY, int flags, int width, int height, boolean force)
    {
        paintOnLayerSimple(0, layer, sprite, 0, frame, destX, destY, width, height, flags, force);
    }

    /**
     * For bottom-anchored layers, y 0 maps to the map height minus the global view height, the top
     * of a view resting on the map's bottom: with a 960 map and 480 view, y 0 gives 480 and y 100
     * gives 380.
     */
    private static final int resolveY(int layer, int y)
    {
        if(hasFlag(layer, 8))
            return layerParams[layer][6] - tileSizes[1] - y;
        else
            return y;
    }

    /**
     * True when any of the bits is set, so masks like 273 test for any of their flags. Bits set by
     * initLayer: 1 wrap x, 2 wrap y, 4 buffered, 8 bottom anchor, 16 clamp x, 32 clamp y, 64 owns
     * its buffer, 128 record redrawn rectangles.
     */
    private static boolean hasFlag(int layer, int bits)
    {
        return (layerParams[layer][15] & bits) != 0;
    }

    private static void setLayerFlag(int layer, int bits, boolean on)
    {
        if(on)
            layerParams[layer][15] |= bits;
        else
            layerParams[layer][15] &= ~bits;
    }

    private static byte[] getTileBytes(int layer, int plane, int column, int row)
    {
        if(false)
        {
            int cellX = column / cacheGrid[2];
            int cellY = row / cacheGrid[3];
            int cell = cellX + cellY * cacheGrid[0];
            return cacheGridData[layer][cell][plane];
        } else
        {
            return layerData[layer][plane];
        }
    }

    private static final int getTileValueAt(int layer, int plane, int column, int row)
    {
        if(false && layerParams[layer][20] != 0)
        {
            int relColumn = column - layerParams[layer][21];
            int bufRow = row - layerParams[layer][22] + layerParams[layer][28];
            if(bufRow >= layerParams[layer][26])
                bufRow -= layerParams[layer][26];
            int bufColumn = relColumn + layerParams[layer][27];
            if(bufColumn >= layerParams[layer][25])
                bufColumn -= layerParams[layer][25];
            if(plane == 0)
                return cachedTiles[layer][bufRow][bufColumn] & 0xff;
            else
                return cachedFlags[layer][bufRow][bufColumn] & 0xff;
        } else
        {
            return getTileFromLayer(layer, plane, column, row, true);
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
     * A new sprite goes through setAnim with NO_ANIM and endless loops; isFinished reports true
     * while anim is negative, whatever finished holds.
     */
    void setSprite(Sprite newSprite)
    {
        sprite = newSprite;
        if(sprite != null)
            setAnimLoops(NO_ANIM, -1);
        else
            anim = NO_ANIM;
    }

    /**
     * loopCount is the number of plays (negative for endless, 0 rejected). totalDuration is the
     * total duration in milliseconds, or -1 to use FRAME_MS per time unit. Asking again for the
     * animation already running returns without restarting it.
     */
    void setAnim(int animIndex, int loopCount, int totalDuration)
    {
        if(sprite == null)
            GLLib.assertTrue(false, "GLLibPlayer.SetAnim().sprite is not set");
        if(animIndex >= getAnimCount())
            GLLib.assertTrue(false, "GLLibPlayer.SetAnim().anim out of range");
        if(loopCount == 0)
            GLLib.assertTrue(false, "GLLibPlayer.SetAnim().nbLoop is invalid");
        if(!finished && animIndex == anim)
        {
            return;
        } else
        {
            anim = animIndex;
            // Duration per time unit: 1000 ms over frame times summing to 20 gives 50. When totalDuration is
            // given, the sum from countFrames(false) must not be 0.
            frameDuration = totalDuration != -1 ? totalDuration / countFrames(false) : FRAME_MS;
            // Restarts at frame 0 with the timer cleared.
            setFrameIndex(0);
            // loopCount = 1 leaves 0, which plays once. loopCount = -1 leaves -2, which never reaches 0.
            loopsLeft = loopCount - 1;
            finished = false;
            return;
        }
    }

    void setAnimLoops(int animIndex, int loopCount)
    {
        setAnim(animIndex, loopCount, -1);
    }

    final void setAnimIndex(int animIndex)
    {
        setAnimLoops(animIndex, -1);
    }

    /**
     * With no animation, -1 is returned and frame and timer are left alone. Otherwise larger
     * indices are reduced by whole frame counts, 12 with 5 frames becoming 2, and the timer
     * restarts.
     */
    int setFrameIndex(int frameIndex)
    {
        if(anim < 0)
        {
            frameIndex = -1;
        } else
        {
            int frameCount = getFrameCount();
            for(; frameIndex > frameCount; frameIndex -= frameCount);
            frame = frameIndex;
            frameTimer = 0;
        }
        return frameIndex;
    }

    final int getFrameIndex()
    {
        return frame;
    }

    /**
     * -1 without a sprite or animation; otherwise the sprite's frame id for the current step.
     */
    final int getFrameId()
    {
        return !(sprite != null && anim != NO_ANIM) ? -1 : sprite.getAnimFrame(anim, frame);
    }

    final void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }

    /**
     * Maps the incoming code to the value paintAnimFrame gets: 0 and 3 stay, while 1/2, 4/5 and
     * 6/7 swap. Other codes leave the transform as it was.
     */
    final void setTransform(int code)
    {
        switch(code)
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

    final void setPaletteIndex(int palette)
    {
        paletteIndex = palette;
    }

    final int getPalette()
    {
        return paletteIndex;
    }

    /**
     * Moves the animation at most one frame per call, then adds elapsed to the timer, so the time just
     * added counts on the next call. A frame time of 0 holds the current frame.
     */
    void advanceFrame(int elapsed)
    {
        if(finished || anim < 0)
            return;
        int duration = getFrameDuration();
        if(true && duration == 0)
            return;
        if(!true)
        {
            do
            {
                if(frameTimer < duration)
                    break;
                frameTimer -= duration;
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
                duration = getFrameDuration();
            } while(!true || duration != 0);
        } else
        if(frameTimer >= duration)
        {
            // Frame time 2 at 50 ms per unit gives 100; a timer of 120 moves one frame on and
            // keeps 20.
            frameTimer -= duration;
            if(frame < sprite.getAnimFrameCount(anim) - 1)
                frame++;
            else
            if(loopsLeft != 0)
            {
                // A positive count drops by one; a negative count stays, so the animation never
                // finishes.
                if(loopsLeft > 0)
                    loopsLeft--;
                frame = 0;
            } else
            {
                finished = true;
            }
        }
        frameTimer += elapsed;
    }

    final int getAnimCount()
    {
        return sprite.getAnimCount();
    }

    int getFrameCount()
    {
        return countFrames(true);
    }

    /**
     * Sprite frame time times frameDuration: time 3 at 50 ms gives 150; 0 without an animation.
     */
    final int getFrameDuration()
    {
        return anim < 0 ? 0 : sprite.getAnimFrameTime(anim, frame) * frameDuration;
    }

    /**
     * Endless animations never report finished; no animation counts as finished.
     */
    boolean isFinished()
    {
        return anim < 0 ? true : loopsLeft < 0 ? false : finished;
    }

    /**
     * Paints the current frame at posX, posY on GLLib.graphics. An effectScale other than -1 or 100
     * enables effect 13 with that scale; otherwise an effectParam other than -1 enables effect 12. All
     * effects are disabled afterwards.
     */
    void draw()
    {
        if(anim < 0 || !true && finished)
            return;
        if(true)
        {
            if(effectScale != -1 && effectScale != 100)
            {
                GLLib.enableEffect(13);
                GLLib.setEffectScale(effectScale);
                if(true && effectParam != -1)
                    GLLib.setEffectParam(13, 2, effectParam);
            } else
            if(true && effectParam != -1)
            {
                GLLib.enableEffect(12);
                GLLib.setEffectParam(12, 1, effectParam);
            }
        }
        if(false)
            applyAnimTarget();
        if(paletteIndex != -1)
        {
            // The sprite's palette is changed only for this paint and restored afterwards, so
            // other users of the sprite keep theirs.
            int savedPalette = sprite.getCurrentPalette();
            sprite.setCurrentPalette(paletteIndex);
            sprite.paintAnimFrame(GLLib.graphics, anim, frame, posX, posY, transform, 0, 0);
            sprite.setCurrentPalette(savedPalette);
        } else
        {
            sprite.paintAnimFrame(GLLib.graphics, anim, frame, posX, posY, transform, 0, 0);
        }
        if(true || true)
            GLLib.disableEffects();
    }

    /**
     * With byCount, returns the number of frames; without it, the sum of their frame times. Returns
     * -1 when no animation is set.
     */
    int countFrames(boolean byCount)
    {
        int total = 0;
        if(sprite == null)
            GLLib.assertTrue(false, "GLLibPlayer.GetNbFrame().sprite is not set");
        if(anim >= 0)
        {
            if(byCount)
            {
                total = sprite.getAnimFrameCount(anim);
            } else
            {
                for(int j = 0; j < sprite.getAnimFrameCount(anim); j++)
                    total += sprite.getAnimFrameTime(anim, j);

            }
        } else
        {
            total = -1;
        }
        return total;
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

    /**
     * Position is set before setSprite, which leaves it alone.
     */
    SoundPlayer(Sprite sprite, int x, int y)
    {
        reset();
        posX = x;
        posY = y;
        setSprite(sprite);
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
        // finished starts true so the first setAnim call, even for NO_ANIM, is never taken as
        // already running.
        finished = true;
        if(true)
            effectScale = -1;
        if(true)
            effectParam = -1;
    }

    /**
     * First channel with no queued commands and nothing playing; an exception while checking ends
     * the search with -1.
     */
    private static final int findFreeChannel()
    {
        if(false)
            GLLib.profileBegin("Snd_GetFreeChannel");
        int found = -1;
        try
        {
            for(int channel = 0; channel < MAX_CHANNELS; channel++)
                if(queueCount[channel] == 0 && !isChannelPlaying(channel))
                {
                    found = channel;
                    break;
                }

        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return found;
    }

    private static final Player findFreePlayer(int sound)
    {
        if(false)
            GLLib.profileBegin("Snd_GetFreePlayer");
        Player player = null;
        if(true)
        {
            if(!false)
            {
                // The slot's shared player, or null when the slot keeps only its bytes.
                player = slotPlayers[sound];
            } else
            if(slotPlayerPool[sound] != null)
            {
                Player pool[] = slotPlayerPool[sound];
                for(int j = 0; j < pool.length; j++)
                {
                    Player candidate = pool[j];
                    boolean inUse = false;
                    for(int channel = 0; channel < channelPlayers.length; channel++)
                        try
                        {
                            if(channelPlayers[channel] == candidate)
                            {
                                if(isChannelPlaying(channel))
                                    inUse = true;
                                else
                                    freeChannel(channel);
                            }
                        }
                        catch(Exception exception) { }

                    if(!inUse)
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
     * Only the first channel with a priority above 0 is considered. If the requested priority value is
     * smaller, that channel loses its oldest queued command, is stopped at once and is returned;
     * otherwise the result is -1. When no channel has a positive priority, only a negative priority takes
     * channel 0.
     */
    private static final int findLowerPriorityChannel(int priority)
    {
        if(false)
            GLLib.profileBegin("Snd_GetLowerPrioChannel");
        int taken = -1;
        int channel = 0;
        byte channelPriority;
        while(true)
        {
            if(channel >= MAX_CHANNELS)
            {
                channelPriority = 0;
                channel = 0;
                break;
            }
            channelPriority = channelPriorities[channel];
            if(0 < channelPriority)
                break;
            channel++;
        }
        if(priority < channelPriority)
        {
            popQueueAny(channel, popBuffer);
            try
            {
                stopChannelExec(channel);
            }
            catch(Exception exception) { }
            taken = channel;
        }
        if(false)
            GLLib.profileEnd();
        return taken;
    }

    /**
     * Returns the first channel with the given priority, or -1.
     */
    private static final int findSamePriorityChannel(int priority)
    {
        if(false)
            GLLib.profileBegin("Snd_GetSamePrioChannel");
        int found = -1;
        for(int channel = 0; channel < MAX_CHANNELS; channel++)
            if(channelPriorities[channel] == priority)
            {
                found = channel;
                break;
            }

        if(false)
            GLLib.profileEnd();
        return found;
    }

    /**
     * soundCount is the number of sound slots. All channel arrays and queues are created here, and enabled
     * is set last; before that, most sound calls return at once.
     */
    static void initSound(int soundCount)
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
                slotPlayerPool = new Player[soundCount][];
            else
                slotPlayers = new Player[soundCount];
        }
        channelSounds = new int[MAX_CHANNELS];
        channelPlayPriorities = new int[MAX_CHANNELS];
        channelStates = new int[MAX_CHANNELS];
        channelVolumes = new int[MAX_CHANNELS];
        channelRepeats = new int[MAX_CHANNELS];
        queueData = new int[MAX_CHANNELS * 7 * 5];
        queueHead = new int[MAX_CHANNELS];
        queueCount = new int[MAX_CHANNELS];
        channelPriorities = new byte[MAX_CHANNELS];
        popBuffer = new int[6];
        if(true)
        {
            // Volume and tempo fades take three ints per channel, MIDI fades nine per channel and
            // MIDI channel.
            volumeFades = new int[MAX_CHANNELS * 3];
            tempoFades = new int[MAX_CHANNELS * 3];
            midiFades = new int[MAX_CHANNELS * 16 * 9];
            midiFadeMask = new int[MAX_CHANNELS];
            fadeDirty = new boolean[MAX_CHANNELS];
            if(false)
                fadeStages = new int[MAX_CHANNELS];
            for(int channel = 0; channel < MAX_CHANNELS; channel++)
            {
                midiFadeMask[channel] = 0;
                volumeFades[channel * 3 + 0] = 0;
                tempoFades[channel * 3 + 0] = 0;
                fadeDirty[channel] = false;
                for(int midiChannel = 0; midiChannel < 16; midiChannel++)
                {
                    int fadeBase = (channel * 16 + midiChannel) * 9;
                    midiFades[fadeBase + 0] = 0;
                    // Each MIDI channel starts at level 127, with no fade.
                    midiFades[fadeBase + 3] = 127;
                }

                if(false)
                    fadeStages[channel] = 0;
            }

            fadeElapsed = 0;
        }
        for(int channel = 0; channel < MAX_CHANNELS; channel++)
        {
            // -1 marks a channel with no sound, and the queues start empty.
            channelSounds[channel] = -1;
            queueHead[channel] = 0;
            queueCount[channel] = 0;
        }

        slotCount = soundCount;
        soundData = new byte[slotCount][];
        soundTypes = new int[slotCount];
        if(false)
            soundNames = new String[slotCount];
        if(false)
        {
            soundDurations = new int[slotCount];
            channelStartTimes = new long[MAX_CHANNELS];
        }
        // Master volume starts at 100, and enabled is set last so no call sees half-built arrays.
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
     * True when the slot still has its bytes or a shared player.
     */
    static boolean isSoundLoaded(int sound)
    {
        if(soundData != null && sound < soundData.length && soundData[sound] != null)
            return true;
        if(false)
        {
            if(slotPlayerPool != null && sound < slotPlayerPool.length && slotPlayerPool[sound] != null && slotPlayerPool[sound][0] != null)
                return true;
        } else
        if(slotPlayers != null && sound < slotPlayers.length && slotPlayers[sound] != null)
            return true;
        return false;
    }

    /**
     * Drops the slot's bytes and closes its player. Channels that used the slot lose their player
     * reference and go to state 0 without freeChannel, because that player is already closed. A
     * negative sound does nothing.
     */
    static void unloadSound(int sound)
    {
        if(!true || !enabled)
            return;
        if(false)
            GLLib.profileBegin("Snd_UnLoadSound");
        if(sound < 0)
            return;
        soundData[sound] = null;
        if(false)
            soundNames[sound] = null;
        if(false)
        {
            if(true)
            {
                if(slotPlayerPool != null && slotPlayerPool[sound] != null)
                {
                    for(int j = 0; j < slotPlayerPool[sound].length; j++)
                    {
                        if(slotPlayerPool[sound][j] != null)
                            slotPlayerPool[sound][j].close();
                        slotPlayerPool[sound][j] = null;
                    }

                }
                slotPlayerPool[sound] = null;
                for(int channel = 0; channel < MAX_CHANNELS; channel++)
                    if(sound == getChannelSlot(channel))
                    {
                        channelStates[channel] = 0;
                        channelPlayers[channel] = null;
                    }

            }
        } else
        if(true)
        {
            // Closes the shared player; channels that held it are cut loose below.
            if(slotPlayers != null && slotPlayers[sound] != null)
                slotPlayers[sound].close();
            slotPlayers[sound] = null;
            for(int channel = 0; channel < MAX_CHANNELS; channel++)
                if(sound == getChannelSlot(channel))
                {
                    channelStates[channel] = 0;
                    channelPlayers[channel] = null;
                }

        }
        if(false)
            GLLib.profileEnd();
        GLLib.collectGarbage();
    }

    /**
     * Plays the sound with the given repeat count, volume and priority. It first looks for a channel
     * with an empty queue and nothing playing. Next it takes over a channel of lower precedence,
     * and only with takeSamePriority one of the same priority. Otherwise the request is dropped.
     */
    static void playSound(int sound, int repeats, int volume, int priority, boolean takeSamePriority)
    {
        if(false)
            GLLib.profileBegin("Snd_Play");
        if(true)
        {
            int channel = findFreeChannel();
            if(channel == -1)
            {
                channel = findLowerPriorityChannel(priority);
                if(channel == -1)
                {
                    if(!takeSamePriority)
                    {
                        if(false)
                            GLLib.profileEnd();
                        return;
                    }
                    channel = findSamePriorityChannel(priority);
                    if(channel == -1)
                    {
                        if(false)
                            GLLib.profileEnd();
                        return;
                    }
                }
            }
            if(sound < 0 || volume == 0)
            {
                if(false)
                    GLLib.profileEnd();
                return;
            }
            // The priority is recorded at once, before the command runs, so later channel searches
            // see it.
            channelPriorities[channel] = (byte)priority;
            // Queued as command 3 with sound, priority, volume and repeats in fields 1 to 4;
            // processSoundCommands hands them to playChannel.
            pushQueueAny(channel, 3, sound, priority, volume, repeats);
        }
        if(false)
            GLLib.profileEnd();
    }

    static void playSoundSimple(int sound, int repeats, int volume, int priority)
    {
        playSound(sound, repeats, volume, priority, false);
    }

    static final void stopChannel(int channel)
    {
        if(true)
        {
            if(false)
                GLLib.profileBegin("Snd_Stop");
            // Queues command 4; pushQueue blanks any stop still waiting, so only one remains.
            pushQueueCommand(channel, 4);
            // Fades are cleared now, not when the stop runs.
            if(true)
                fadeStopChannel(channel, true);
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * Loads slot sound from the named pack and keeps one shared player for it.
     */
    static final void loadSound(String packName, int sound)
    {
        loadSoundByName(packName, sound, true, 1);
    }

    static void loadSoundByName(String packName, int sound, boolean keepPlayer, int playerCount)
    {
        if(!true || !enabled)
            return;
        if(sound >= 0)
        {
            GLLib.packOpen(packName);
            // Arguments are evaluated left to right, so packDataType is read after packReadData
            // has run and gives this entry's type.
            loadSoundData(GLLib.packReadData(sound), GLLib.packDataType, sound, keepPlayer, playerCount);
        }
    }

    /**
     * Stores the sound's bytes and type. With keepPlayer, a player is built and kept for the slot,
     * and the bytes are dropped. Without keepPlayer the bytes stay, and each channel load builds a
     * player from them. Null or empty data is ignored.
     */
    static void loadSoundData(byte data[], int type, int sound, boolean keepPlayer, int playerCount)
    {
        if(!true || !enabled)
            return;
        if(data == null || data.length <= 0)
            return;
        if(false)
            GLLib.profileBegin("Snd_LoadSound");
        soundData[sound] = data;
        soundTypes[sound] = type;
        if(false)
        {
            slotPlayerPool[sound] = new Player[playerCount];
            for(int l = 0; l < playerCount; l++)
            {
                if(!true || !keepPlayer)
                    continue;
                if(false && GLLib.getMimeType(soundTypes[sound]).compareTo("audio/x-wav") == 0 && isNotPcm(soundData[sound]))
                    soundData[sound] = decodeAdpcm(soundData[sound]);
                slotPlayerPool[sound][l] = a.a.c.Manager.createPlayer(new ByteArrayInputStream(soundData[sound]), GLLib.getMimeType(soundTypes[sound]));
                if(true)
                {
                    slotPlayerPool[sound][l].realize();
                    if(true)
                        slotPlayerPool[sound][l].prefetch();
                }
                if(l == playerCount - 1)
                    soundData[sound] = null;
            }

        } else
        if(true && keepPlayer)
        {
            if(false && GLLib.getMimeType(soundTypes[sound]).compareTo("audio/x-wav") == 0 && isNotPcm(soundData[sound]))
                soundData[sound] = decodeAdpcm(soundData[sound]);
            // The player is realized and prefetched now, so a channel load only has to pick it up;
            // the bytes are then dropped.
            slotPlayers[sound] = a.a.c.Manager.createPlayer(new ByteArrayInputStream(soundData[sound]), GLLib.getMimeType(soundTypes[sound]));
            if(true)
            {
                slotPlayers[sound].realize();
                if(true)
                    slotPlayers[sound].prefetch();
            }
            soundData[sound] = null;
        }
        if(false)
            GLLib.profileEnd();
    }

    static void setMasterVolume(int volume)
    {
        if(!true || !enabled)
            return;
        if(false)
            GLLib.profileBegin("Snd_SetMasterVolume");
        // Stores the new percentage and reapplies each channel's last requested volume.
        masterVolume = volume;
        try
        {
            for(int channel = 0; channel < MAX_CHANNELS; channel++)
                setPlayerVolume(channel, channelVolumes[channel]);

        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
    }

    static int getChannelVolume(int channel)
    {
        if(!true)
            return 0;
        if(!enabled)
            return 0;
        if(false)
            GLLib.profileBegin("");
        int volume = 0;
        try
        {
            volume = channelPlayers[channel] != null ? 0 : 0;
            // Player level relative to the master volume: level 40 at master 80 gives 50. Without
            // a player, without a VolumeControl or at master 0 the exception is caught and 0 is
            // returned.
            volume = (((VolumeControl)channelPlayers[channel].getControl("VolumeControl")).getLevel() * 100 * 100) / (masterVolume * 100);
        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return volume;
    }

    static void setPlayerVolume(int channel, int volume)
    {
        // A channel without a player is skipped.
        if(!true || !enabled || channelPlayers[channel] == null)
            return;
        if(false)
            GLLib.profileBegin("Snd_SetChannelVolume");
        try
        {
            if(channelPlayers[channel] != null && false)
                ((VolumeControl)channelPlayers[channel].getControl("VolumeControl")).setLevel((masterVolume * volume * 100) / 10000);
        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Runs from the queue. Loads the sound into the channel with the priority, then starts it with
     * the repeat count and the volume. Nothing happens while GLLib.interrupted is set. It also stops
     * if loading left the channel in any state other than 1.
     */
    private static void playChannel(int channel, int sound, int priority, int repeats, int volume)
    {
        if(!true || GLLib.interrupted)
            return;
        if(false)
            GLLib.profileBegin("Snd_PlayExec");
        loadChannel(channel, sound, priority);
        // Checked again after loadChannel, so an interruption during loading leaves the channel
        // loaded but not started.
        if(GLLib.interrupted)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        if(channelStates[channel] != 1 || channelPlayers[channel] == null)
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        // repeats 0 becomes loop count -1 (endless); any other value goes to setLoopCount
        // unchanged.
        if(repeats == 0)
            channelPlayers[channel].setLoopCount(-1);
        else
            channelPlayers[channel].setLoopCount(repeats);
        if(false)
            ((VolumeControl)channelPlayers[channel].getControl("VolumeControl")).setLevel((masterVolume * volume * 100) / 10000);
        // Starts from the beginning, also when the same player was already loaded.
        if(true)
            channelPlayers[channel].setMediaTime(0L);
        channelPlayers[channel].start();
        // State 2 plus the stored volume, repeats and priority describe what the channel now
        // plays.
        channelStates[channel] = 2;
        channelVolumes[channel] = volume;
        channelRepeats[channel] = repeats;
        // channelPlayPriorities receives the priority, and loadChannel compares new requests against it.
        channelPlayPriorities[channel] = priority;
        channelSounds[channel] = sound;
        if(false)
            channelStartTimes[channel] = System.currentTimeMillis();
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Only a started channel is paused, to state 3; any other state is left as it is.
     */
    private static void pauseChannel(int channel)
    {
        if(channelStates[channel] == 2 && channelPlayers[channel] != null)
        {
            if(false)
                GLLib.profileBegin("Snd_PauseExec");
            channelPlayers[channel].stop();
            channelStates[channel] = 3;
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * Only a paused channel resumes, back to state 2.
     */
    private static void resumeChannel(int channel)
    {
        if(channelStates[channel] == 3 && channelPlayers[channel] != null)
        {
            if(false)
                GLLib.profileBegin("Snd_ResumeExec");
            channelPlayers[channel].start();
            channelStates[channel] = 2;
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * Stops the player but keeps it attached in state 1, so the same sound can start again without
     * a new load.
     */
    private static void stopChannelExec(int channel)
    {
        if(channelPlayers[channel] != null)
        {
            if(false)
                GLLib.profileBegin("Snd_StopExec");
            channelPlayers[channel].stop();
            channelStates[channel] = 1;
            if(false)
                freeChannel(channel);
            if(false)
                channelStartTimes[channel] = 0L;
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * Reads the WAV format tag at byte 20; 1 means PCM, anything else counts as not PCM.
     */
    static boolean isNotPcm(byte wav[])
    {
        return GLLib.readShort(wav, 20) != 1;
    }

    /**
     * Variant 1 gives 8-bit mono output.
     */
    static byte[] decodeAdpcm(byte wav[])
    {
        return decodeAdpcmToWav(wav, 1);
    }

    /**
     * Playing means the channel's player reports Player.STATE_STARTED; channels at or past
     * MAX_CHANNELS and channels with no player are not playing.
     */
    protected static boolean isChannelPlaying(int channel)
    {
        if(!true || !enabled)
            return false;
        if(channel >= MAX_CHANNELS || channelPlayers[channel] == null)
            return false;
        if(false)
            GLLib.profileBegin("Snd_IsPlaying");
        if(false)
        {
            int sound = getChannelSlot(channel);
            if(sound < 0)
                return false;
            if(channelRepeats[channel] != 0 && System.currentTimeMillis() - channelStartTimes[channel] > (long)(soundDurations[sound] * channelRepeats[channel]))
                return false;
        } else
        if(channelPlayers[channel].getState() != Player.STATE_STARTED)
            return false;
        if(false)
            GLLib.profileEnd();
        return true;
    }

    /**
     * -1 while sound is disabled or before initSound.
     */
    static int getChannelSlot(int channel)
    {
        if(!enabled)
            return -1;
        if(channelSounds != null)
            return channelSounds[channel];
        else
            return -1;
    }

    static long getMediaTime(int channel)
    {
        if(!enabled)
            return -1L;
        if(false)
            GLLib.profileBegin("Snd_MediaTimeGet");
        long mediaTime = -1L;
        try
        {
            // A channel with no player throws here, which leaves -1.
            mediaTime = channelPlayers[channel].getMediaTime();
        }
        catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return mediaTime;
    }

    /**
     * State of the slot's own player, or -1 for a bad index, no player or disabled sound.
     */
    static int getSlotState(int sound)
    {
        if(!true || false)
            return -1;
        if(!enabled)
            return -1;
        if(sound < 0 || sound >= slotCount || slotPlayers == null || slotPlayers[sound] == null)
        {
            return -1;
        } else
        {
            if(false)
                GLLib.profileBegin("Snd_GetSlotState");
            int state = slotPlayers[sound].getState();
            if(false)
                GLLib.profileEnd();
            return state;
        }
    }

    /**
     * -1 when disabled, without a player, or without a TempoControl.
     */
    static int getTempo(int channel)
    {
        if(!enabled)
            return -1;
        if(false)
            GLLib.profileBegin("Snd_TempoGet");
        if(true)
            try
            {
                TempoControl tempoControl = (TempoControl)channelPlayers[channel].getControl("TempoControl");
                if(tempoControl != null)
                {
                    if(false)
                        GLLib.profileEnd();
                    return tempoControl.getTempo();
                }
            }
            catch(Exception exception) { }
        if(false)
            GLLib.profileEnd();
        return -1;
    }

    /**
     * Stops the channel's player and closes it only when it is not the slot's shared player, which
     * must stay usable for later loads; the channel then becomes free, state 0 and sound -1, even
     * when it had no player.
     */
    private static void freeChannel(int channel)
    {
        if(!true || !enabled)
            return;
        if(false)
            GLLib.profileBegin("Snd_FreeChannelExec");
        if(channelPlayers[channel] != null)
        {
            channelPlayers[channel].stop();
            if(!true)
                channelPlayers[channel].deallocate();
            if(!true)
            {
                channelPlayers[channel].close();
            } else
            {
                // A channel whose sound is -1 or whose slot has no shared player owns its player,
                // which is closed here.
                int sound = channelSounds[channel];
                if(false)
                {
                    if(sound < 0 || slotPlayerPool[sound] == null)
                        channelPlayers[channel].close();
                } else
                if(sound < 0 || slotPlayers[sound] == null)
                    channelPlayers[channel].close();
            }
            channelPlayers[channel] = null;
        }
        channelStates[channel] = 0;
        channelSounds[channel] = -1;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Runs the queued commands at once on the caller's thread.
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
     * For each channel in turn: pops commands until the queue is empty and runs them in queue
     * order, then advances the channel's fades. A channel with nothing queued still gets its fade
     * step.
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
        for(int channel = 0; channel < MAX_CHANNELS; channel++)
        {
            popQueueAny(channel, popBuffer);
            // [5] is the count before the pop, so a value above 0 means popBuffer holds a command.
            if(popBuffer[5] > 0)
            {
                // A started channel whose player has stopped by itself drops to state 1 before the
                // commands run, so loadChannel no longer protects it by priority.
                if(channelStates[channel] == 2)
                {
                    boolean playing = false;
                    try
                    {
                        playing = isChannelPlaying(channel);
                    }
                    catch(Exception exception) { }
                    if(!playing)
                        channelStates[channel] = 1;
                }
                // Each command runs inside its own try, so a failing one does not stop the rest.
                for(; popBuffer[5] > 0; popQueueAny(channel, popBuffer))
                    try
                    {
                        // Command 0, left by pushQueue when cancelling, matches no case and is
                        // dropped.
                        switch(popBuffer[0])
                        {
                        case 1:
                            loadChannel(channel, popBuffer[1], popBuffer[2]);
                            break;

                        case 3:
                            // Queue fields are sound, priority, volume, repeats, while playChannel
                            // takes repeats before volume, hence [4] before [3].
                            playChannel(channel, popBuffer[1], popBuffer[2], popBuffer[4], popBuffer[3]);
                            break;

                        case 4:
                            stopChannelExec(channel);
                            break;

                        case 5:
                            pauseChannel(channel);
                            break;

                        case 6:
                            resumeChannel(channel);
                            break;

                        case 2:
                            freeChannel(channel);
                            break;
                        }
                    }
                    catch(Exception exception1) { }

            }
            if(true)
                updateFades(channel);
        }

        if(false)
            processing = false;
    }

    /**
     * Copies the oldest command of the channel into command[0..4] and stores the count before the pop in
     * command[5]. With an empty queue only command[5] = 0 is written.
     */
    private static void popQueue(int channel, int command[])
    {
        command[5] = queueCount[channel];
        if(queueCount[channel] > 0)
        {
            if(false)
                GLLib.profileBegin("SndQueue_Pop_Normal");
            // The oldest command sits at the head; the head then moves on one slot, wrapping after
            // 6.
            int offset = queueOffset(channel, queueHead[channel]);
            System.arraycopy(queueData, offset, command, 0, 5);
            queueHead[channel] = normalizeQueueIndex(queueHead[channel] + 1);
            queueCount[channel]--;
            if(false)
                GLLib.profileEnd();
        }
    }

    /**
     * 35 ints per channel, 7 commands of 5: channel 2, slot 3 starts at 70 + 15 = 85.
     */
    private static final int queueOffset(int channel, int index)
    {
        return channel * 35 + index * 5;
    }

    /**
     * Brings an index into 0..6 by whole turns: 9 becomes 2 and -1 becomes 6.
     */
    private static final int normalizeQueueIndex(int index)
    {
        if(false)
            GLLib.profileBegin("SndQueue_NormalizeIndex");
        for(; index >= 7; index -= 7);
        for(; index < 0; index += 7);
        if(false)
            GLLib.profileEnd();
        return index;
    }

    /**
     * A command with no data; -1 fills sound, priority, volume and repeats.
     */
    private static final void pushQueueCommand(int channel, int command)
    {
        pushQueueAny(channel, command, -1, -1, -1, -1);
    }

    private static void pushQueueAny(int channel, int command, int sound, int priority, int volume, int repeats)
    {
        if(false && false)
            pushQueueSync(channel, command, sound, priority, volume, repeats);
        else
            pushQueue(channel, command, sound, priority, volume, repeats);
    }

    private static synchronized void pushQueueSync(int channel, int command, int sound, int priority, int volume, int repeats)
    {
        pushQueue(channel, command, sound, priority, volume, repeats);
    }

    /**
     * Appends the command with its four fields at the tail of the channel's ring. Nothing is
     * queued while sound is disabled.
     */
    private static void pushQueue(int channel, int command, int sound, int priority, int volume, int repeats)
    {
        if(!enabled)
            return;
        if(false)
            GLLib.profileBegin("SndQueue_Push_Normal");
        int head = queueHead[channel];
        int count = queueCount[channel];
        // The tail is head + count wrapped: head 5 with 3 queued gives slot 1.
        int tail = normalizeQueueIndex(head + count);
        // cancel queued commands of the same kind
        for(int n = 0; n < count; n++)
        {
            int offset = queueOffset(channel, normalizeQueueIndex(tail - n - 1));
            if(queueData[offset + 0] != command)
                continue;
            // Play (3) and load (1) commands are blanked only when their priority value is at or
            // above the new one; other kinds are always blanked, so at most one of them waits.
            // Blanked commands keep their slot and their place in the count.
            if(command != 3 && command != 1 || queueData[offset + 2] >= priority)
                queueData[offset + 0] = 0;
        }

        // The new command goes at the tail.
        int tailOffset = queueOffset(channel, tail);
        queueData[tailOffset + 0] = command;
        queueData[tailOffset + 1] = sound;
        queueData[tailOffset + 2] = priority;
        queueData[tailOffset + 3] = volume;
        queueData[tailOffset + 4] = repeats;
        queueCount[channel]++;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Takes the oldest command off the channel's queue, as popQueue does.
     */
    private static void popQueueAny(int channel, int command[])
    {
        if(false && false)
            popQueueSync(channel, command);
        else
            popQueue(channel, command);
    }

    private static synchronized void popQueueSync(int channel, int command[])
    {
        popQueue(channel, command);
    }

    /**
     * Sets the volume and tempo fades of the channel to idle. With withMidi it also resets all 16 MIDI
     * fades and their mask bits.
     */
    static void fadeStopChannel(int channel, boolean withMidi)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeStopChannel");
        setFadeCommand(0, channel, 0, 0);
        setFadeTempoCommand(0, channel, 0, 0);
        if(withMidi)
        {
            for(int midiChannel = 0; midiChannel < 16; midiChannel++)
                fadeMidiCommand(0, channel, midiChannel, 0, 0);

        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Ends one phase of an alternating MIDI fade. With toTarget it switches to type 6 with a time
     * drawn from [4]..[5]; otherwise to type 7 with one drawn from [6]..[7]. Other types are left
     * alone.
     */
    private static void fadeFinish(int channel, int midiChannel, boolean toTarget)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("");
        int fadeBase = (channel * 16 + midiChannel) * 9;
        int type = midiFades[fadeBase + 0];
        if(type == 6 || type == 7)
        {
            if(toTarget)
            {
                midiFades[fadeBase + 0] = 6;
                midiFades[fadeBase + 8] = GLLib.randomRange(midiFades[fadeBase + 4], midiFades[fadeBase + 5] + 1);
            } else
            {
                midiFades[fadeBase + 0] = 7;
                midiFades[fadeBase + 8] = GLLib.randomRange(midiFades[fadeBase + 6], midiFades[fadeBase + 7] + 1);
            }
        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Sets the fade's type, target and rate. Type 4 stops the channel when the target is
     * reached.
     */
    private static void setFadeCommand(int type, int channel, int target, int rate)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeCommand");
        int fadeBase = channel * 3;
        volumeFades[fadeBase + 0] = type;
        volumeFades[fadeBase + 1] = target;
        volumeFades[fadeBase + 2] = rate;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Type 1 keeps the old target and rate: updateFades then holds the tempo at that target and
     * puts it back after a restart when it is 500 or more away.
     */
    private static void setFadeTempoCommand(int type, int channel, int target, int rate)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeTempoCommand");
        int fadeBase = channel * 3;
        tempoFades[fadeBase + 0] = type;
        if(type != 1)
        {
            tempoFades[fadeBase + 1] = target;
            tempoFades[fadeBase + 2] = rate;
        }
        if(false)
            GLLib.profileEnd();
    }

    private static void fadeMidiCommand(int type, int channel, int midiChannel, int target, int rate)
    {
        if(!true)
            return;
        if(false)
            GLLib.profileBegin("Snd_FadeMidiCommand");
        int fadeBase = (channel * 16 + midiChannel) * 9;
        midiFades[fadeBase + 0] = type;
        // Types 0 and 1 clear the MIDI channel's mask bit and keep the old target, which type 1
        // holds; other types store target and rate and set the bit so updateFades visits that MIDI
        // channel.
        if(type == 0 || type == 1)
        {
            midiFadeMask[channel] &= ~(1 << midiChannel);
        } else
        {
            midiFades[fadeBase + 1] = target;
            midiFades[fadeBase + 2] = rate;
            midiFadeMask[channel] |= 1 << midiChannel;
        }
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Advances the fades of the channel. fadeElapsed is shared and reset on each call, so every
     * channel moves by one GLLib.frameDt per pass. Nothing advances while the channel is not
     * playing, and fadeDirty then stays set until it plays.
     */
    private static void updateFades(int channel)
    {
        if(!true)
            return;
        fadeElapsed += GLLib.frameDt;
        // A negative total returns without resetting, so it is carried into the next call.
        if(fadeElapsed < 0)
            return;
        if(false)
            GLLib.profileBegin("SndFade_Update");
        int elapsed = fadeElapsed;
        fadeElapsed = 0;
        // A media time from 0 to elapsed * 1000 means playback is at its very start, which sets
        // fadeDirty so held tempo and MIDI levels are sent again.
        long mediaTime = getMediaTime(channel);
        if(mediaTime >= 0L && mediaTime <= elapsed * 1000)
            fadeDirty[channel] = true;
        try
        {
            if(!isChannelPlaying(channel))
            {
                if(false && !GLLib.interrupted && channelRepeats[channel] == 0 && fadeStages[channel] < 3)
                {
                    switch(fadeStages[channel])
                    {
                    case 0:
                        if(channelStates[channel] == 2)
                        {
                            fadeStages[channel] = 1;
                            fadeDirty[channel] = true;
                        }
                        break;

                    case 1:
                        fadeStages[channel] = 2;
                        channelPlayers[channel].stop();
                        channelStates[channel] = 1;
                        if(false)
                            channelStartTimes[channel] = 0L;
                        break;

                    case 2:
                        playChannel(channel, channelSounds[channel], channelPlayPriorities[channel], 0, channelVolumes[channel]);
                        fadeStages[channel] = 3;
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
            fadeStages[channel] = 0;
        int fadeBase = channel * 3;
        int volumeFadeType = volumeFades[fadeBase + 0];
        // Types 0 and 1 are idle.
        if(volumeFadeType != 0 && volumeFadeType != 1)
        {
            int targetVolume = volumeFades[fadeBase + 1];
            int newVolume;
            try
            {
                int volume = getChannelVolume(channel);
                int step;
                // The step is the rate per second scaled to the elapsed milliseconds, at least 1:
                // rate 50 over 50 ms gives 2, and rate 10 gives 0, raised to 1.
                if(1 > (volumeFades[fadeBase + 2] * elapsed) / 1000)
                    step = 1;
                else
                    step = (volumeFades[fadeBase + 2] * elapsed) / 1000;
                // The step never overshoots: volume 30, target 32, step 5 gives 32.
                if(volume < targetVolume)
                {
                    if(targetVolume < volume + step)
                        newVolume = targetVolume;
                    else
                        newVolume = volume + step;
                } else
                if(targetVolume > volume - step)
                    newVolume = targetVolume;
                else
                    newVolume = volume - step;
                setPlayerVolume(channel, newVolume);
            }
            catch(Exception exception1)
            {
                // A failure ends the fade as if the target had been reached.
                newVolume = targetVolume;
            }
            // Type 4 also stops the channel once the target is reached; either way the fade goes
            // idle.
            if(newVolume == targetVolume)
            {
                if(volumeFadeType == 4)
                    stopChannel(channel);
                setFadeCommand(0, channel, 0, 0);
            }
        }
        int tempoFadeType = tempoFades[fadeBase + 0];
        // Tempo fades step the same way, through getTempo and setTempo.
        if(tempoFadeType != 0 && tempoFadeType != 1)
        {
            int targetTempo = tempoFades[fadeBase + 1];
            int tempo = -1;
            try
            {
                tempo = getTempo(channel);
                int step;
                if(1 > (tempoFades[fadeBase + 2] * elapsed) / 1000)
                    step = 1;
                else
                    step = (tempoFades[fadeBase + 2] * elapsed) / 1000;
                if(tempo < targetTempo)
                {
                    if(targetTempo < tempo + step)
                        tempo = targetTempo;
                    else
                        tempo = step + tempo;
                } else
                if(targetTempo > tempo - step)
                    tempo = targetTempo;
                else
                    tempo -= step;
                setTempo(channel, tempo);
            }
            catch(Exception exception2)
            {
                setFadeTempoCommand(0, channel, 0, 0);
            }
            // The tempo fade ends once the new tempo is within 500 of the target or below 0; type
            // 1 then holds that target.
            if(tempo < 0 || (tempo - targetTempo < 0 ? -(tempo - targetTempo) : tempo - targetTempo) < 500)
                setFadeTempoCommand(1, channel, 0, 0);
        } else
        if(fadeDirty[channel] && tempoFadeType == 1)
            try
            {
                int target = tempoFades[fadeBase + 1];
                int current = getTempo(channel);
                if((current - target < 0 ? -(current - target) : current - target) >= 500)
                    setTempo(channel, target);
            }
            catch(Exception exception3) { }
        // With no MIDI fades running and no restart, the MIDI pass is skipped.
        if(midiFadeMask[channel] == 0 && !fadeDirty[channel])
        {
            if(false)
                GLLib.profileEnd();
            return;
        }
        for(int midiChannel = 0; midiChannel < 16; midiChannel++)
        {
            // After a restart every MIDI channel is visited, so held levels are sent again.
            if((midiFadeMask[channel] & 1 << midiChannel) == 0 && !fadeDirty[channel])
                continue;
            int base = (channel * 16 + midiChannel) * 9;
            int type = midiFades[base + 0];
            switch(type)
            {
            // Type 1 holds a level, sent again only after a restart.
            case 1:
                if(fadeDirty[channel])
                {
                    int level = midiFades[base + 1];
                    try
                    {
                        setMidiChannelVolume(channel, midiChannel, level);
                    }
                    catch(Exception exception4) { }
                }
                break;

            // Type 2 moves the level toward the target, then becomes type 1 holding it.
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
                    setMidiChannelVolume(channel, midiChannel, level);
                }
                catch(Exception exception5)
                {
                    level = target;
                }
                if(level == target)
                    fadeMidiCommand(1, channel, midiChannel, 0, 0);
                break;
            }

            // Types 6 and 7 alternate: 6 moves toward the target [1] and 7 toward 0, each for the
            // phase time in [8]; when it runs out, fadeFinish switches to the other type with a
            // new time.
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
                    // Clamped so it lands on the level: current 100 moving toward 0 with step 30
                    // gives 70.
                    if(current < level)
                    {
                        if(level >= current + step)
                            level = current + step;
                    } else
                    if(level <= current - step)
                        level = current - step;
                    try
                    {
                        setMidiChannelVolume(channel, midiChannel, level);
                    }
                    catch(Exception exception6) { }
                }
                // The phase time runs down even while the level already sits at its goal.
                midiFades[base + 8] -= elapsed;
                if(midiFades[base + 8] <= 0)
                    fadeFinish(channel, midiChannel, type == 7);
                break;
            }
            }
        }

        // Cleared only after the MIDI pass has used it.
        fadeDirty[channel] = false;
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Queues a stop for every channel and clears all their fades, then drains the queues at once
     * so the stops run before returning.
     */
    static void stopAllSounds()
    {
        if(false)
            GLLib.profileBegin("Snd_StopAllSounds");
        for(int channel = 0; channel < MAX_CHANNELS; channel++)
            stopChannel(channel);

        // The drain happens on this thread, so on return each channel that has a player is stopped
        // in state 1.
        if(!false)
            startSoundThread();
        else
        if(GLLib.interrupted)
            processSoundCommands();
        if(false)
            GLLib.profileEnd();
    }

    /**
     * Stops all channels through stopAllSounds; any exception is ignored.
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
     * Sets the tempo of the channel's player. Returns false when sound is disabled or there is no
     * TempoControl. A channel without a player throws; updateFades catches that.
     */
    static boolean setTempo(int channel, int tempo)
    {
        if(!enabled)
            return false;
        if(false)
            GLLib.profileBegin("Snd_TempoSet");
        if(true)
        {
            TempoControl tempoControl = (TempoControl)channelPlayers[channel].getControl("TempoControl");
            if(tempoControl != null)
            {
                tempoControl.setTempo(tempo);
                if(false)
                    GLLib.profileEnd();
                return true;
            }
        }
        if(false)
            GLLib.profileEnd();
        return false;
    }

    /**
     * Loops while soundThread is set, draining the queues and then sleeping 50 ms each time.
     */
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

    static byte[] decodeAdpcmToWav(byte wav[], int variant)
    {
        if(false)
            GLLib.profileBegin("SND_ADPCM_ConvertToPCM");
        // The value at offset 16 is the length of the fmt payload that starts at offset 20, so nextChunk
        // points at the length field of the next chunk. With an fmt length of 20, nextChunk is 44.
        int nextChunk = GLLib.readInt(wav, 16) + 8 + 16;
        // Skips that chunk and the id and length of the chunk after it, landing on that chunk's
        // payload. The input is expected to have exactly one chunk between fmt and the ADPCM data.
        // Continuing the example with a 4-byte chunk, dataOffset is 60.
        int dataOffset = nextChunk + (GLLib.readInt(wav, nextChunk) + 12);
        // The length before the data, shifted right by 8, is the number of 256-byte blocks, and a
        // remainder under 256 bytes is dropped: 2600 bytes give 10 blocks.
        int blockCount = GLLib.readInt(wav, dataOffset - 4) >> 8;
        int dataSize;
        // Each block gives 505 samples, one byte each in variant 1 and two in variant 2.
        if(variant == 1)
            dataSize = blockCount * 505;
        else
            dataSize = blockCount * 1010;
        // 44-byte header, then the samples.
        byte pcm[] = new byte[dataSize + 44];
        // RIFF/WAVE header for mono 8000 Hz PCM
        GLLib.writeInt(pcm, 0, 0x46464952);
        // The RIFF size leaves out the first 8 bytes.
        GLLib.writeInt(pcm, 4, dataSize + 44 - 8);
        GLLib.writeInt(pcm, 8, 0x45564157);
        GLLib.writeInt(pcm, 12, 0x20746d66);
        // A 16-byte fmt chunk: format 1, one channel, 8000 samples per second.
        GLLib.writeInt(pcm, 16, 16);
        GLLib.writeShort(pcm, 20, (short)1);
        GLLib.writeShort(pcm, 22, (short)1);
        GLLib.writeInt(pcm, 24, 8000);
        // Variant 1: 8000 bytes per second, one byte per sample frame, 8 bits. Variant 2: 16000,
        // two bytes, 16 bits.
        if(variant == 1)
        {
            GLLib.writeInt(pcm, 28, 8000);
            GLLib.writeShort(pcm, 32, (short)1);
            GLLib.writeShort(pcm, 34, (short)8);
        } else
        if(variant == 2)
        {
            GLLib.writeInt(pcm, 28, 16000);
            GLLib.writeShort(pcm, 32, (short)2);
            GLLib.writeShort(pcm, 34, (short)16);
        }
        GLLib.writeInt(pcm, 36, 0x61746164);
        GLLib.writeInt(pcm, 40, dataSize);
        int outOffset = 44;
        // Input moves 256 bytes per block, output 505 or 1010.
        for(int n = 0; n < blockCount; n++)
        {
            decodeAdpcmBlock(wav, pcm, dataOffset, outOffset, variant);
            dataOffset += 256;
            if(variant == 1)
                outOffset += 505;
            if(variant == 2)
                outOffset += 1010;
        }

        if(false)
            GLLib.profileEnd();
        return pcm;
    }

    /**
     * Decodes one 256-byte block: a 4-byte header with the starting 16-bit sample at bytes 0 and 1
     * and the step index at byte 2, then 252 bytes holding 504 4-bit codes, low nibble first. The
     * starting sample is written out too, giving 505 samples.
     */
    static void decodeAdpcmBlock(byte adpcm[], byte pcm[], int inOffset, int outOffset, int variant)
    {
        int predictor = GLLib.readShort(adpcm, inOffset);
        byte initialIndex = adpcm[inOffset + 2];
        if(variant == 1)
        {
            // 8-bit output keeps the high byte and flips its top bit, giving the unsigned form
            // 8-bit WAV uses: sample 0 gives 128 and -32768 gives 0.
            pcm[outOffset] = (byte)(predictor >> 8);
            pcm[outOffset] = (byte)(pcm[outOffset] & 0x7f | ~pcm[outOffset] & 0x80);
            outOffset++;
        }
        if(variant == 2)
        {
            // 16-bit output is little-endian, low byte first.
            pcm[outOffset++] = (byte)(predictor & 0xff);
            pcm[outOffset++] = (byte)(predictor >> 8);
        }
        int inPos = inOffset + 4;
        byte raw = 0;
        int index = initialIndex;
        int toggle = 0;
        for(int samplesLeft = 504; samplesLeft > 0; samplesLeft--)
        {
            int code;
            // A new byte is read on every other code; its high nibble is used on the next pass.
            if(toggle == 0)
            {
                raw = adpcm[inPos];
                code = raw & 0xf;
                inPos++;
            } else
            {
                code = raw >> 4 & 0xf;
            }
            toggle++;
            toggle &= 1;
            int sign = code & 8;
            int mag = code & 7;
            // The difference is built in eighths of the step: step/8 always, plus step for bit 4,
            // step/2 for bit 2 and step/4 for bit 1. Step 16 with magnitude 5 gives 2 + 16 + 4 =
            // 22; bit 8 makes it negative.
            short step = ADPCM_STEP_TABLE[index];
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
            // The predicted sample stays within the signed 16-bit range.
            if(predictor > 32767)
                predictor = 32767;
            else
            if(predictor < -32768)
                predictor = -32768;
            // The step index moves by the table entry for the magnitude and stays within 0..88,
            // the last index of the step table.
            index += ADPCM_INDEX_TABLE[mag];
            if(index < 0)
                index = 0;
            if(index > 88)
                index = 88;
            if(variant == 1)
            {
                pcm[outOffset] = (byte)(predictor >> 8);
                pcm[outOffset] = (byte)(pcm[outOffset] & 0x7f | ~pcm[outOffset] & 0x80);
                outOffset++;
            } else
            {
                pcm[outOffset++] = (byte)(predictor & 0xff);
                pcm[outOffset++] = (byte)(predictor >> 8);
            }
        }

    }

}
