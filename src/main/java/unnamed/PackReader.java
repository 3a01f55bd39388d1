/*
 * Reads an archive of sequential chunks from a resource: an int count, that many int chunk
 * lengths, then the chunk bytes back to back. open reads this header and leaves the stream at the
 * first chunk. readChunk and skipChunks then move forward in order, with index naming the next
 * chunk, and close releases the stream. Chunk bytes are XORed with the key given to open.
 */
package unnamed;

import java.io.DataInputStream;

public final class PackReader
{
    public DataInputStream input;
    public int[] offsets;
    public byte key = 0;
    public int index;

    public final void open(String name, byte packKey, Class resourceClass)
    {
        key = packKey;
        index = 0;
        try
        {
            input = new DataInputStream(resourceClass.getResourceAsStream(name));
            offsets = new int[input.readInt()];
            for(int i = 0; i < offsets.length; i++)
                offsets[i] = input.readInt();
        }
        catch(Exception exc)
        {
            System.out.println("Open pack " + name + ":" + exc + " (free = " + Runtime.getRuntime().freeMemory() + ")");
        }
    }

    public final void close()
    {
        offsets = null;
        try
        {
            input.close();
        }
        catch(Exception exc)
        {
            System.out.println(exc);
        }
        input = null;
    }

    public final byte[] readChunk()
    {
        // The length comes from the header entry for index. If a read fails, the remaining bytes
        // stay zero and index still advances.
        byte[] data = new byte[offsets[index]];
        try
        {
            // Chunk bytes are XOR-encoded with the pack key
            for(int i = 0; i < data.length; i++)
                data[i] = (byte)(input.readByte() ^ key);

        }
        catch(Exception exc)
        {
            System.out.println(exc);
        }
        index++;
        return data;
    }

    public final void skipChunks(int i)
    {
        try
        {
            for(int j = 0; j < i; j++)
            {
                input.skipBytes(offsets[index]);
                index++;
            }

        }
        catch(Exception exc)
        {
            System.out.println(exc);
        }
    }
}
