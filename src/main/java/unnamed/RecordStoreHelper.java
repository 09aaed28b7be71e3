/*
 * Static helpers that read or write one record of a named MIDP record store, each opening the
 * store, doing one operation and closing it in finally. Readers open without creating and return
 * the caller's default on any exception, such as a missing store or record; writers create the
 * store if needed and drop all failures. Arrays are stored as big-endian binary and single values
 * as decimal text, so each record must be read back with the method matching how it was written.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper
{
	/**
	 * Ignores close failures so it can run in finally after an earlier error; null means the open
	 * itself failed.
	 */
	private static void closeStore(RecordStore rs)
	{
		try
		{
			if (rs != null) rs.closeRecordStore();
		}
		catch (Exception e) {}
	}

	public static boolean hasRecords(String name)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(name, false);
			// Gives false both for a missing store and for an empty one.
			return rs.getNumRecords() > 0;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			closeStore(rs);
		}
	}

	public static int[] readIntArray(String name, int[] defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			byte[] buffer = (rs = RecordStore.openRecordStore(name, false)).getRecord(recordId);
			// Trailing bytes beyond a multiple of 4 are ignored; an empty record yields null from
			// getRecord, so the caught exception returns the default.
			int[] values = new int[buffer.length / 4];
			// big-endian, four bytes per value
			for (int i = 0; i < values.length; i++) {
				for (int j = 0; j < 4; j++) {
					// Byte j lands at bit 24 - 8j, so bytes 00 00 01 02 give 258.
					values[i] |= (buffer[i * 4 + j] & 0xFF) << 24 - j * 8;
				}
			}
			return values;
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
		return defaultValue;
	}

	public static short[] readShortArray(String name, short[] defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			byte[] buffer = (rs = RecordStore.openRecordStore(name, false)).getRecord(recordId);
			short[] values = new short[buffer.length / 2];
			// big-endian, two bytes per value
			for (int i = 0; i < values.length; i++) {
				for (int j = 0; j < 2; j++) {
					// The int result is narrowed by the compound assignment, so bytes FF 38 read
					// as -200.
					values[i] |= (buffer[i * 2 + j] & 0xFF) << 8 - j * 8;
				}
			}
			return values;
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
		return defaultValue;
	}

	public static byte[] readBytes(String name, byte[] defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			// Returns the record's bytes without decoding.
			return (rs = RecordStore.openRecordStore(name, false)).getRecord(recordId);
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
		return defaultValue;
	}

	public static int readInt(String name, int defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(name, false);
			// The record holds decimal text; unparsable or missing data returns the default.
			String str = new String(rs.getRecord(recordId));
			return Integer.parseInt(str);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
		finally
		{
			closeStore(rs);
		}
	}

	public static short readShort(String name, short defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(name, false);
			String str = new String(rs.getRecord(recordId));
			// Values outside the short range fail to parse and return the default.
			return Short.parseShort(str);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
		finally
		{
			closeStore(rs);
		}
	}

	public static byte readByte(String name, byte defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(name, false);
			String str = new String(rs.getRecord(recordId));
			return Byte.parseByte(str);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
		finally {
			closeStore(rs);
		}
	}

	public static void writeIntArray(String name, int[] value, int recordId)
	{
		RecordStore rs = null;
		// Four bytes per value; an empty array writes an empty record.
		byte[] buffer = new byte[value.length * 4];
		for (int i = 0; i < value.length; i++) {
			for (int j = 0; j < 4; j++) {
				// Shifting left by 8j, then unsigned right by 24, extracts byte j from the top, so
				// 258 becomes 00 00 01 02.
				buffer[i * 4 + j] = (byte)(value[i] << j * 8 >>> 24);
			}
		}
		try
		{
			// If the store holds fewer records than recordId, empty records are appended first so
			// that the data becomes the recordId-th record added. For a store with 1 record and
			// recordId 4, two empty records are added before the data. Otherwise the existing
			// record is overwritten.
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				// pad with empty records until the target id is the next one
				for (int k = rs.getNumRecords(); k < recordId - 1; k++) {
					rs.addRecord(null, 0, 0);
				}

				rs.addRecord(buffer, 0, buffer.length);
			}
			else
			{
				rs.setRecord(recordId, buffer, 0, buffer.length);
			}
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}

	public static void writeShortArray(String name, short[] value, int recordId)
	{
		RecordStore rs = null;
		byte[] buffer = new byte[value.length * 2];
		for (int i = 0; i < value.length; i++) {
			for (int j = 0; j < 2; j++) {
				// The short is sign-extended to int first, yet the shifts still give the high byte
				// and then the low byte, so -200 becomes FF 38.
				buffer[i * 2 + j] = (byte)(value[i] << j * 8 >>> 8);
			}
		}
		try
		{
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				for (int k = rs.getNumRecords(); k < recordId - 1; k++) {
					rs.addRecord(null, 0, 0);
				}

				rs.addRecord(buffer, 0, buffer.length);
			}
			else rs.setRecord(recordId, buffer, 0, buffer.length);
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}

	public static void writeBytes(String name, byte[] value, int recordId)
	{
		RecordStore rs = null;
		try
		{
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				for (int k = rs.getNumRecords(); k < recordId - 1; k++) {
					rs.addRecord(null, 0, 0);
				}

				rs.addRecord(value, 0, value.length);
			}
			else rs.setRecord(recordId, value, 0, value.length);
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}

	public static void writeInt(String name, int value, int recordId)
	{
		RecordStore rs = null;
		try
		{
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				for (int i = rs.getNumRecords(); i < recordId - 1; i++) {
					rs.addRecord(null, 0, 0);
				}

				// The length passed is the text's byte count, for example 3 for -15.
				rs.addRecord(new StringBuffer().append("").append(value).toString().getBytes(), 0, Integer.toString(value).getBytes().length);
			}
			else
			{
				rs.setRecord(recordId, new StringBuffer().append("").append(value).toString().getBytes(), 0, Integer.toString(value).getBytes().length);
			}
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}

	public static void writeShort(String name, short value, int recordId)
	{
		RecordStore rs = null;
		try
		{
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				for (int i = rs.getNumRecords(); i < recordId - 1; i++) {
					rs.addRecord(null, 0, 0);
				}

				// Same padding rule and decimal text as writeInt.
				rs.addRecord(new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
			else
			{
				rs.setRecord(recordId, new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}

	public static void writeByte(String name, byte value, int recordId)
	{
		RecordStore rs = null;
		try
		{
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				for (int i = rs.getNumRecords(); i < recordId - 1; i++) {
					rs.addRecord(null, 0, 0);
				}

				rs.addRecord(new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
			else
			{
				rs.setRecord(recordId, new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}
}
