/*
 * Hash key pairing a string with an optional byte array; two keys match when the strings are equal
 * and the arrays are both null or hold the same bytes.
 */
package unnamed;

public final class CacheKey
{
    public CacheKey(String key, byte[] extra)
    {
        this.key = key;
        this.extra = extra;
    }

    public final int hashCode()
    {
        int hash = key.hashCode();
        if(extra != null)
        {
            for(int i = 0; i < extra.length; i++)
            {
                // Bytes at indexes 0 to 3 are XORed in at shifts 0, 8, 16 and 24, then the pattern
                // repeats; a negative byte sign-extends and flips all higher bits too.
                hash ^= extra[i] << ((i % 4) << 3);
            }

        }
        return hash;
    }

    public final boolean equals(Object o)
    {
        CacheKey other;
        // A null argument or null key throws NullPointerException rather than returning false, and
        // a non-CacheKey argument fails the cast.
        if(o == null || key == null)
        {
            throw new NullPointerException();
        }
        if(!key.equals((other = (CacheKey)o).key))
            return false;
        byte[] otherExtra;
        otherExtra = other.extra;
        if(extra == null && otherExtra == null)
            return true;
        if(extra == null || otherExtra == null)
            return false;
        if(extra.length != otherExtra.length)
            return false;
        for(int i = 0; i < extra.length && i < otherExtra.length; i++)
            if(extra[i] != otherExtra[i])
                return false;

        return true;
    }

    String key;
    private byte[] extra;
}
