/*
 * Bounded hash cache with chained buckets that drops the least recently used entries when it
 * fills. Every get hit and every put stamps the entry with a rising access counter. Once the entry
 * count reaches 75% of the table length, put runs purgeOld and then retries the insert. purgeOld
 * removes every entry stamped at or below the midpoint between the oldest surviving stamp and the
 * current counter. The table never resizes, and every public method is synchronized on the cache.
 */
package unnamed;

import java.util.Enumeration;

public final class LruCache {
   private transient HashEntry[] table;                 // 哈希表；
   private transient int count;                         // 哈希表中的元素数；
   private int threshold;                               // 重建哈希表的阈値；
   private transient int accessCounter = 0;             // 当前的访问计数器；
   /**
    * Holds the lowest stamp among the entries that survived the last purge, and so sets where the
    * next cutoff falls.
    */
   private transient int oldestAccess = 0;              //未被丢弃的最旧的访问计数器；
   private transient int cutoffAccess = 0;              //丢弃期间使用的中止访问计数器；

   // 构造上限为参数指定的值的高速缓存；
   public LruCache( int capacity ) {
      if ( capacity < 0 )
         throw new IllegalArgumentException();
      if ( capacity == 0 )
         capacity = 1;
      this.table = new HashEntry[capacity];
      // Uses integer arithmetic: the default 11 slots give a threshold of 8 entries, and a
      // capacity of 1 gives a threshold of 0.
      this.threshold = (capacity * 75) / 100;
      return;
   }

   // 构造缺省大小(11)的高速缓存；
   public LruCache() {
      this( 11 );
   }

   private synchronized Enumeration keys() {
      return new HashtableEnumerator( this, this.table, true );
   }

   private synchronized Enumeration elements() {
      return new HashtableEnumerator( this, this.table, false );
   }

   // 检索主键为参数指定的值的记录。；
   public final synchronized Object get( Object key ) {
      int hash;
      HashEntry[] tab = this.table;
      hash = key.hashCode();
      // Clearing the sign bit keeps the index non-negative: a hash of -5 becomes 2147483643, which
      // lands in slot 8 of 11.
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for ( HashEntry e = tab[index]; e != null; e = e.next )
         if ( (e.hash == hash) && e.key.equals( key ) ) {
            e.access = ++this.accessCounter;
            return e.value;
         }
      return null;
   }

   /**
    *  丢弃参数指定的记录的所有子表目；
    * @param entry
    */
   private synchronized void evictEntry( HashEntry entry ) {
      // Walks the chain tail first; entries at or below the cutoff are counted down here and
      // unlinked from the chain by their predecessor.
      if ( entry.next != null ) {
         evictEntry( entry.next );
         // By this point the rest of the chain is already pruned, so skipping a single node is
         // enough to drop entry.next.
         if ( entry.next.access <= this.cutoffAccess )
            entry.next = entry.next.next;
      }
      // 不要丢弃使用日期比中断日期新的任何记录；
      if ( entry.access <= this.cutoffAccess )
         this.count--;
      //使用日期比中断日期旧的情况；
      else
         if ( this.oldestAccess > entry.access )
            this.oldestAccess = entry.access;
      return;
   }

   // 将不常使用的条目从高速缓存中分离；
   private synchronized boolean purgeOld() {
      HashEntry[] tab = this.table;
      int len, index;
      // A table of one slot cannot be purged, so put then returns null without storing the value.
      if ( (len = tab.length) < 2 )
         return false;
      // 指定一个条目丢弃，将低于中断连接指定的使用日期的值、和最旧的 50% 的使用日期之前的值不加分离；
      this.cutoffAccess = (this.accessCounter + this.oldestAccess) / 2;
      // Example: with the counter at 20 and the oldest stamp at 0, the cutoff is 10, so stamps 1
      // to 10 are dropped. oldestAccess restarts at 20, and evictEntry lowers it to the smallest
      // surviving stamp.
      this.oldestAccess = this.accessCounter;
      // 为中断连接扫描表集和表集放弃数据入口的份（向下移动中断日期）；
      for ( index = len; --index >= 0; )
         if ( tab[index] != null ) {
            evictEntry( tab[index] );
            if ( tab[index].access <= this.cutoffAccess )
               tab[index] = tab[index].next;
         }
      return true;
   }

   /**
    * 根据参数指定的主键条目插入参数指定的值；
    * @param key
    * @param value
    * @return 被替换的旧值，没有的话为 null；
    */
   public final synchronized Object put( Object key, Object value ) {
      if ( value == null )
         throw new NullPointerException();            // value 不能为 null；
      // A null key fails on hashCode, while a null value is rejected explicitly.
      HashEntry[] tab = this.table;
      int hash = key.hashCode();
      int index = (hash & 0x7FFFFFFF) % tab.length;
      HashEntry e, entry;
      Object old;
      // 检索主键，查贝是否处于同一事务中；
      for ( e = tab[index]; e != null; e = e.next ) {
         if ( (e.hash == hash) && e.key.equals( key ) ) {
            // Replacing an existing key never triggers a purge and returns the previous value.
            old = e.value;
            e.value = value;
            e.access = ++this.accessCounter;
            e.hitCount++;
            return old;
         }
      }
      // 记录数达到上限时，放弃当前最旧的记录；
      if ( this.count >= this.threshold ) {
         // 指定要丢弃的记录之后，重新尝试插入，无法丢弃的话返回 null；
         if ( this.purgeOld() )
            return this.put( key, value );
         else
            return null;
      }
      // 新使用项目插入到开头；
      entry = new HashEntry();
      entry.hash = hash;
      entry.key = key;
      entry.value = value;
      entry.access = ++this.accessCounter;
      entry.next = tab[index];
      tab[index] = entry;
      this.count++;
      return null;
   }

   //清除此高速缓存中的所有键和值。；
   public final synchronized void clear() {
      HashEntry[] tab = this.table;
      int i;
      // 填充为 null;
      for ( i = tab.length; --i >= 0; )
         tab[i] = null;
      // 重建；
      this.count = 0;
      // cutoffAccess is left as it is here, because purgeOld recomputes it before every use.
      this.accessCounter = 0;
      this.oldestAccess = 0;
      return;
   }

   /***
    * 返回列表形式的表字符串表示方式；*/
   public final synchronized String toString() {
      Enumeration e;
      Enumeration f;
      // Pairs the i-th key with the i-th value taken from two separate enumerations, visiting
      // count entries.
      int maxIndex = count - 1;
      StringBuffer buf = new StringBuffer();
      e = keys();
      f = elements();
      buf.append( "{" );
      int i;
      for ( i = 0; i <= maxIndex; i++ ) {
         String key = e.nextElement().toString();
         String value = f.nextElement().toString();
         buf.append( key + "=" + value );
         if ( i < maxIndex )
            buf.append( ", " );
      }
      buf.append( "}" );
      return buf.toString();
   }
}
