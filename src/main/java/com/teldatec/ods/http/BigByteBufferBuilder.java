/*
 * Accumulates bytes taken from ByteBuffers into a growing list of 4096-byte heap buffers, then
 * copies them all into one byte array. Every buffer except the last is flipped once full, so its
 * limit counts its bytes. The last stays in write mode, so its position counts them. size() and
 * toArray() both rely on that split.
 */
package com.teldatec.ods.http;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class BigByteBufferBuilder {

	List<ByteBuffer> buffers = null;
	ByteBuffer last = null;

	public final static int BUFFER_SIZE = 4096;

	public BigByteBufferBuilder() {
		clear();
	}

	/**
	 * Rewinds the first buffer and drops the rest, so a reused builder allocates nothing new; only
	 * the first call allocates.
	 */
	public void clear() {
		if (buffers != null && buffers.size() > 0) {
			ByteBuffer premier = buffers.get(0);
			buffers.clear();
			premier.clear();
			buffers.add(premier);
			last = premier;
		} else {
			buffers = new ArrayList<ByteBuffer>();
			addNewBuffer();
		}
	}

	protected void addNewBuffer() {
		last = ByteBuffer.allocate(BUFFER_SIZE);
		buffers.add(last);
	}

	public void put(ByteBuffer b) {
		if (b != null) {
			while (b.hasRemaining()) {
				if (last == null)
					addNewBuffer();

				if (last.hasRemaining() == false) {
					last.flip();
					addNewBuffer();
				}

				// Example: after 500 bytes, last has 3596 free. A 4096-byte b fills it through a
				// duplicate limited to 3596, and b advances by 3596. The next pass flips last and
				// writes the other 500 into a new buffer.
				if (b.remaining() > last.remaining()) {
					int remain = last.remaining();
					ByteBuffer temp = b.duplicate();
					temp.limit(temp.position() + remain);
					last.put(temp);
					b.position(b.position() + remain);
				} else {
					last.put(b);
				}
			}
		}
	}

	/**
	 * Python like. Will get at most length bytes from b and keep the remaining
	 * at b.
	 * 
	 * @param b
	 * @param length
	 *            max number of bytes to read in b
	 * @return number of byte actually read on b
	 */
	public int put(ByteBuffer b, int length) {
		int lu = 0;

		if (b == null || b.hasRemaining() == false || length < 1)
			return 0;

		int remain = b.remaining();
		if (remain <= length) {
			put(b);
			lu = remain;
		} else {
			// Copies through a duplicate limited to length, then advances b itself. For example,
			// with 10 bytes left and length 4, it copies 4, leaves 6 and returns 4.
			ByteBuffer temp = b.duplicate();
			temp.limit(temp.position() + length);
			put(temp);
			b.position(b.position() + length);
			lu = length;
		}

		return lu;
	}

	public int size() {
		int s = 0;
		// last is not flipped yet: its position is the count of bytes written in it.
		for (ByteBuffer b : buffers)
			s += (b == last) ? b.position() : b.limit();
		return s;
	}

	/**
	 * Flipping last and setting it to null makes later puts start a new buffer. Each buffer is
	 * flipped again after copying, so it reads from the start with its count kept as its limit.
	 */
	public byte[] toArray() {
		if (last != null) {
			last.flip();
			last = null;
		}

		byte[] bytes = null;
		int size = size();

		if (size < 1) {
			bytes = new byte[0];
		} else {
			bytes = new byte[size];
			int pos = 0;
			for (ByteBuffer b : buffers) {
				while (b.hasRemaining())
					bytes[pos++] = b.get();
				b.flip();
			}
		}
		return bytes;
	}

	public static void main(String[] argv) throws Exception {
		BigByteBufferBuilder temp = new BigByteBufferBuilder();

		byte[] zero = new byte[500];
		for (int i = 0; i < zero.length; i++)
			zero[i] = 0;

		byte[] one = new byte[4096];
		for (int i = 0; i < one.length; i++)
			one[i] = 1;

		temp.put(ByteBuffer.wrap(zero));
		temp.put(ByteBuffer.wrap(one));

		log(HexDump.dumpInSimpleHexa(temp.toArray()));
	}

	public static void log(String msg) {
		System.out.println(msg);
	}
}
