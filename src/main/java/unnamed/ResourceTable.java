/*
 * Keeps ResourceEntry objects keyed by name in a Hashtable and provides a recursive
 * substring-replacement helper.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceTable {
	Hashtable entries;

	public ResourceTable(final String argName) {
		this.entries = null;
		this.entries = new Hashtable();
	}

	/**
	 * Stores the second argument as the entry's value. An existing entry with the same name is
	 * updated in place, so names stay unique.
	 */
	final ResourceEntry putEntry(final String name, final String type, final long n, final boolean b) {
		ResourceEntry resourceEntry;
		if ((resourceEntry = (ResourceEntry) this.entries.get(name)) != null) {
			resourceEntry.value = type;
		} else {
			resourceEntry = new ResourceEntry();
			resourceEntry.name = name;
			resourceEntry.value = type;
			this.entries.put(name, resourceEntry);
		}
		return resourceEntry;
	}

	/**
	 * Returns null, not an empty array, when there are no entries. The order follows the
	 * Hashtable's enumeration.
	 */
	final ResourceEntry[] getEntries() {
		final int size;
		if ((size = this.entries.size()) > 0) {
			final ResourceEntry[] array = new ResourceEntry[size];
			final Enumeration elements = this.entries.elements();
			int index = 0;
			while (elements.hasMoreElements()) {
				array[index++] = (ResourceEntry) elements.nextElement();
			}
			return array;
		}
		return null;
	}
    /**
     * Returns text from index "from" onward, with each match replaced through one recursive call
     * per match. For example, ("a-b-c", 0, "-", "+") gives "a+b+c".
     */
    public static String replaceAll(String text, int from, String target, String replacement)
    {
        int index;
        if((index = text.indexOf(target, from)) == -1)
            return text.substring(from);
        else
        {
            int j = target.length();
            
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(text.substring(from, index)).append(replacement).append(replaceAll(text, index + j, target, replacement));
            return stringbuffer.toString();
        }
    }
    
	public ResourceTable() {
	}
}
