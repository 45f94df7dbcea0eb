package com.jcraft.jzlib;

@Deprecated
public class ZStream{

    public byte[] next_in;          //next input byte
    public int next_in_index;
    public int avail_in;             //number of bytes available in next_in
    public long total_in;          //total nb of input bytes read so far

    public byte[] next_out;         //next output byte should be put there 
    public int next_out_index;
    public int avail_out;            //remaining free space in next_out
    public long total_out;         //total nb of bytes output so far

    public String msg;

    Deflate dstate;
    Inflate istate;

    Checksum adler;


    public ZStream(Checksum checksum){
        this.adler=checksum;
    }
    public ZStream(){
        this(new Adler32());
    }

    /**
     * Returns -2 when istate was never set; otherwise the result comes from istate.inflate unchanged.
     */
    public int inflate(int flush){
        if(istate==null) return -2;
        return istate.inflate(flush);
    }
    /**
     * Returns -2 when dstate was never set; otherwise the result comes from dstate.deflate unchanged.
     */
    public int deflate(int flush){
        if(dstate==null){
            return -2;
        }
        return dstate.deflate(flush);
    }

    // copies as much pending output of dstate as fits into next_out
    void flush_pending() {
        // Copies the smaller of pending dstate.pending and free space avail_out. For example, 10 pending with 4 free
        // copies 4 and leaves 6 pending.
        int len= dstate.pending;

        if (len > avail_out) len = avail_out;
        if (len == 0) return;

        if (dstate.pending_buf.length <= dstate.pending_out ||
                next_out.length <= next_out_index ||
                dstate.pending_buf.length < (dstate.pending_out + len) ||
                next_out.length < (next_out_index + len)) {
        }
        System.arraycopy(dstate.pending_buf, dstate.pending_out, next_out, next_out_index, len);

        next_out_index += len;
        dstate.pending_out += len;
        total_out += len;
        avail_out -= len;
        dstate.pending -= len;
        // The read offset dstate.pending_out goes back to 0 only once nothing is pending.
        if(dstate.pending == 0) {
            dstate.pending_out = 0;
        }
    }

    // reads up to size input bytes into buf, updating the checksum when dstate.wrap is set
    int read_buf(byte[] buf, int start, int size) {
        int len = avail_in;
        if(len > size) len = size;
        if(len == 0) return 0;
        avail_in -= len;
        // adler.update sees the same range that is copied, because next_in_index has not moved yet.
        if (dstate.wrap != 0) {
            adler.update(next_in, next_in_index, len);
        }
        System.arraycopy(next_in, next_in_index, buf, start, len);
        next_in_index += len;
        total_in += len;
        return len;
    }
    public void free(){
        next_in=null;
        next_out=null;
        msg=null;
    }

    public void setOutput(byte[] buf, int off, int len) {
        next_out=buf; next_out_index=off; avail_out=len;
    }

    public void setInput(byte[] buf, int off, int len, boolean append) {
        if(len <= 0 && append && next_in!=null)return;
        // Appending keeps the avail_in unread bytes and adds the new ones in a fresh array. For example,
        // 3 left plus 5 new gives 8 bytes at offset 0. Otherwise any unread input is dropped and
        // the caller's array is used directly.
        if(avail_in > 0 && append){
            byte[] tmp = new byte[avail_in+len];
            System.arraycopy(next_in, next_in_index, tmp, 0, avail_in);
            System.arraycopy(buf, off, tmp, avail_in, len);
            next_in=tmp;
            next_in_index=0;
            avail_in+=len;
        }
        else{
            next_in=buf;
            next_in_index=off;
            avail_in=len;
        }
    }
}
