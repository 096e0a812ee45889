package app.timezone;

import org.joda.time.DateTimeZone;

/**
 * CachedDateTimeZone.
 *
 * Wraps another zone and caches its name key and offsets
 * per block of 2^32 milliseconds.
 */
public class CachedDateTimeZone extends DateTimeZone 
{
	/** Serialization version. */
	private static final long serialVersionUID = 5472298452022250685L;

	/** The cache mask; 512 cached infos unless the size property is set. */
	private static final int cacheMask;
	static {
		// A SecurityException while reading the property leaves the default of 512 slots.
		Integer cacheSize=null;
		try {
			cacheSize = Integer.getInteger("org.joda.time.tz.CachedDateTimeZone.size");
		} catch (SecurityException ignored) { }
		if (cacheSize == null) {
			cacheMask = 0x1ff;
		} else {
			// Round the size up to a power of two.
			int shift=0;
			// Rounds up to a power of two. For example, size 1000 gives shift 10 and mask 1023
			// (1024 slots), size 512 gives mask 511, and size 1 or less gives mask 0, a single
			// slot.
			for(int i= cacheSize-1;i>0;i>>=1) {
				shift++;
			}
			cacheMask = (1 << shift)-1;
		}
	}

	/**
	 * Returns an existing wrapper as it is, so a zone is never wrapped twice.
	 */
	public static CachedDateTimeZone of(DateTimeZone zone) {
		if (zone instanceof CachedDateTimeZone) {
			return (CachedDateTimeZone)zone;
		} else {
			return new CachedDateTimeZone(zone);
		}
	}

	/** The wrapped zone. */
	private final DateTimeZone zone;

	/** The cache of infos. */
	private final transient Info[] cache = new Info[cacheMask + 1];

	private CachedDateTimeZone(DateTimeZone calendar) 
	{
		super(calendar.getID());
		zone = calendar;
	}

	private Info createInfo(long millis) 
	{
		// Clearing the low 32 bits gives the block start, so each block spans 2^32 ms, about 49.7
		// days. high is the block's last millisecond.
		long low = millis & 0xffffffff00000000L;
		Info info = new Info(zone,low);
		long high = low | 0xffffffffL;

		Info chain = info;
		// Each value nextTransition returns after low starts a new Info in the chain. The chain
		// ends when nextTransition returns low itself or a value past high.
		while (true) {
			long nextMillis = zone.nextTransition(low);
			if (nextMillis == low || nextMillis > high) {
				break;
			}
			Info next = new Info(zone, nextMillis);
			chain.next = next;
			chain = next;
			low = nextMillis;
		}
		return info;
	}

	private Info getInfo(long millis) 
	{
		// The arithmetic shift keeps the block number signed for instants before 1970. Masking
		// still yields an index from 0 to cacheMask.
		int key = (int) (millis >> 32);

		Info info = cache[key & cacheMask];
		// Different blocks share a slot. The head's startMillis identifies its block, so a
		// mismatch rebuilds the chain and overwrites the slot.
		if (info == null || (int) (info.startMillis >> 32) != key) {
			info = createInfo(millis);
			cache[key & cacheMask] = info;
		}
		return info;
	}

	@Override
	public String getNameKey(long instant) {
		return getInfo(instant).getName(instant);
	}

	@Override
	public int getOffset(long instant) {
		return getInfo(instant).getOffset(instant);
	}

	@Override
	public int getStandardOffset(long instant) {
		return getInfo(instant).getStandardOffset(instant);
	}

	@Override
	public boolean isFixed() {
		return zone.isFixed();
	}

	/**
	 * Equality and hash follow the wrapped zone. A wrapper is never equal to an unwrapped zone
	 * here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof CachedDateTimeZone) {
			CachedDateTimeZone cached = (CachedDateTimeZone) obj;
			return zone.equals(cached.zone);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return zone.hashCode();
	}

	@Override
	public long nextTransition(long instant) {
		return zone.nextTransition(instant);
	}

	@Override
	public long previousTransition(long instant) {
		return zone.previousTransition(instant);
	}

	private static final class Info {
		/** The time this zone info starts. */
		public final long startMillis;
		/** The zone. */
		public final DateTimeZone zone;
		/** The next info. */
		Info next;
		/** The cached name in the current zone. */
		private String cachedName;
		/** The cached offset in the current zone. */
		private int cachedOffset = Integer.MIN_VALUE;
		/** The cached standard offset in the current zone. */
		private int cachedStandardOffset = Integer.MIN_VALUE;

		Info(DateTimeZone zone, long millis) {
			this.startMillis = millis;
			this.zone = zone;
		}

		public String getName(long millis)
		{
			// Walks to the last Info starting at or before millis. The value fetched at that
			// Info's start is reused for its whole span.
			if (next != null && millis >= next.startMillis) {
				return next.getName(millis);
			}
			if (cachedName == null) {
				cachedName = zone.getNameKey(startMillis);
			}
			return cachedName;
		}

		public int getOffset(long millis) {
			if (next != null && millis >= next.startMillis) {
				return next.getOffset(millis);
			}
			// MIN_VALUE marks an offset not yet fetched. A zone that really returns MIN_VALUE is
			// queried again on every call.
			if (cachedOffset == Integer.MIN_VALUE) {
				cachedOffset = zone.getOffset(startMillis);
			}
			return cachedOffset;
		}

		public int getStandardOffset(long millis) {
			if (next != null && millis >= next.startMillis) {
				return next.getStandardOffset(millis);
			}
			if (cachedStandardOffset == Integer.MIN_VALUE) {
				cachedStandardOffset = zone.getStandardOffset(startMillis);
			}
			return cachedStandardOffset;
		}
	}

}
