/*
 * Parses an HTTP response fed in arbitrary pieces: each pushContent(ByteBuffer) call advances a
 * state machine from the status line through the headers to the body, and answers CONTINUE for
 * more data, RETURN when the response is complete, or ERROR with errorCode set. The body is
 * delimited by chunked transfer encoding first, then Content-Length, then a Connection: close
 * header, in which case closeConnection() marks the end. Body bytes collect in content, bounded by
 * maxSize, and are read back through the getters. reset() clears all parse state so the instance
 * can take another response, and the constructor calls it.
 */
package com.teldatec.ods.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpBinaryDecoder2 extends ErrorResponse implements Decoder {

    /*
        Pour accumuler le résultat de la réponse, le décodeur progresse sur sa machine a état
                - Etat de départ               --> NONE
                - Première ligne decodé        --> RESPONSE
                - Fin de lecture des entetes   --> HEADERS

        Tant que pushContent ne renvoie pas RETURN, on ne conseille pas de récupérer le contenu de la réponse

        Pour accumuler le résultat, on appelle pushContent(ByteBuffer) : en alimentant le contenu,
        le système detectera la progression de la réponse
     */

    /**
     * nombre d'octets max pour analyser le contenu du résultat 
     */
    private static final int MAX_LENGTH = 1000000;

    // pour trouver la premiere ligne de la réponse, en general : "HTTP/1.1 500 Bad Request"
    private static Pattern firstLine = Pattern.compile ("HTTP/(\\d\\.\\d) (\\d{1,3}) .*");

    /**
     * Version digits from the status line, such as 1.1; null until a status line matches.
     */
    String httpVersion = null;

    /**
     * Status code parsed from the status line; -1 after reset.
     */
    int httpResponse;
    /**
     * Keys are lower-cased and trimmed, so lookups must use lower-case names; a repeated header
     * keeps its last value.
     */
    HashMap<String, String> headers;
    BigByteBufferBuilder content = new BigByteBufferBuilder();
    /**
     * 0 means no error; any other value indexes ERROR_NAMES in debug() and printErrorCode().
     */
    int errorCode;

    /**
     * Holds the declared Content-Length, then the body or chunk bytes still expected, shrinking as
     * data arrives; -1 when no length is known.
     */
    private int theoreticalContentLength;
    private boolean contentLengthIsKnown;

    enum STATE {
        NONE, // on a rien sauvegardé
        RESPONSE, // on a juste chargé la premiere ligne de la réponse
        HEADERS, // on a chargé les entetes
        INSIDE_CHUNK, // on est en cours de chargement du contenu d'un chunk
        OUTSIDE_CHUNK, // un chunk est terminé, on attend la taille du prochain chunk
        };

    /**
     * pushContent switches on this, so each call resumes where the previous one stopped.
     */
    private STATE state;
    
    /**
     * Set when Transfer-Encoding is exactly chunked; it then takes precedence over Content-Length.
     */
    private boolean chunkMode;
    /**
     * Set by a Connection: close header; only then can the body run until closeConnection().
     */
    private boolean connectionClosed;
    //facultatif. Ces variables sont rarement utiles.
    private boolean computeHttp400ErrorContents = false;
    private boolean computeHttp500ErrorContents = false;
   
    
 
   
    /**
     * reset() sets up every parse field, so a new decoder starts in state NONE with an empty
     * header map.
     */
    public HttpBinaryDecoder2() {
        super();
        reset();
    }

    /**
     * Byte cap checked against Content-Length, the running chunk total and a close-delimited body;
     * exceeding it gives error 8.
     */
    private long maxSize = MAX_LENGTH;

    public long getMaxSize() {
        return this.maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Lit la prochaine ligne (remove \r and \n)
     *
     * @return la ligne ou null si aucune ligne n'a pu être trouvée
     */
    public String readNextLine(ByteBuffer buffer) {
        // Bytes are cast to chars and every CR is dropped. Without a LF the buffer is reset to its
        // mark, so a partial line stays unconsumed and has to be presented again together with the
        // rest of its bytes.
        if (buffer == null || !buffer.hasRemaining()) {
            return null;
        }
        ((Buffer) buffer).mark();
        StringBuilder result = new StringBuilder(250);
        while(buffer.hasRemaining()) {
            char c = (char)buffer.get();
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                return result.toString();
            }
            result.append(c);
        }
        ((Buffer) buffer).reset();
        return null;
    }

    /**
     * Lit tout le contenu restant sans consommer le buffer
     *
     * @return le contenu ou null si le buffer est null ou vide
     */
    public String readAllLines(ByteBuffer buffer) {
        // mark() replaces any mark the caller had set on this buffer.
        if (buffer == null || !buffer.hasRemaining()) {
            return null;
        }
        ((Buffer) buffer).mark();
        StringBuilder result = new StringBuilder(1000);
        while(buffer.hasRemaining()) {
            char c = (char)buffer.get();
            result.append(c);
        }
        ((Buffer) buffer).reset();
        return result.toString();
    }
    
    /**
     * Clears the response so the instance can decode a new one; content gets a fresh builder,
     * while maxSize and the 400/500 flags are kept.
     */
    public void reset() {
        this.httpVersion = null;
        this.httpResponse = -1;
        this.headers = new HashMap<String, String>();
        this.content = new BigByteBufferBuilder();
        this.errorCode = 0;
        this.theoreticalContentLength = -1;
        this.state = STATE.NONE;
        this.contentLengthIsKnown = false;
        this.chunkMode = false;
        this.connectionClosed = false;
    }
    
    @Override
    public String debug() {
        // The body is shown through utilToString, so control bytes are masked.
        String dump = utilToString(getContentBytesBuffer());
        StringBuffer res = new StringBuffer(dump.length() + 150);
        res.append("{http:");
        res.append(httpResponse);
        res.append("; errorCode:");
        res.append(ERROR_NAMES[errorCode]);
        res.append("; content:\n");
        res.append(dump);
        res.append("}");
        return res.toString();
    }
    
        /**
         * Keeps bytes above 31 plus tab, LF and CR, and turns the rest into '@'. Java bytes are
         * signed, so 0x1B and also 0xE9 (value -23) both become '@'. The result is decoded with
         * the platform default charset.
         */
        public static String utilToString(ByteBuffer buffer) {
      if (buffer == null) {
        return "(null)";
      }
      if (!buffer.hasRemaining()) {
        return "(empty)";
      }
      ByteBuffer tmpBuffer = buffer.duplicate();
      byte[] bytes = new byte[tmpBuffer.remaining()];
      int i = 0;
      // les caractères de controle autres que \n, \r et \t sont remplacés par '@'
      while (tmpBuffer.hasRemaining()) {
        byte temp = tmpBuffer.get();
        if (temp > 31 || temp == (byte)10 || temp == (byte)13 || temp == (byte)9)
                bytes[i++] = temp;
        else bytes[i++] = (byte)'@';
        continue;
      }

      return new String(bytes);
    }
    
    @Override
    public Boolean isContentBinary() {
        switch(state) {
        case HEADERS:
        case OUTSIDE_CHUNK:
        case INSIDE_CHUNK:
            String contentType = this.headers.get("content-type");
            if (contentType != null && (contentType.startsWith("text") || contentType.startsWith("application/smil") || contentType.indexOf("xml") > -1) ) {
                return false;
            }
            return true;
        }
        return null;
    }


    @Override
    public Actions pushContent(CharSequence buffer) {
        // Only byte input is decoded; this overload always throws.
        throw new RuntimeException("Not supported");
    }

    @Override
    public Actions pushContent(ByteBuffer buffer) {
        switch(state) {
        case NONE:
            {
                // Status line: an incomplete or empty line returns CONTINUE and leaves the state
                // at NONE.
                String str = readNextLine(buffer);
                if (str == null || str.length() < 1) {
                    return Actions.CONTINUE;
                } 
                // on est dans une réponse HTTP
                Matcher regexMatcher = firstLine.matcher(str);
                // The whole line must match, e.g. HTTP/1.1 200 OK; otherwise error 2.
                if (!regexMatcher.matches()) {
                    this.errorCode = 2;
                    return Actions.ERROR;
                }
                try {
                    this.httpVersion = regexMatcher.group(1);
                    this.httpResponse = Integer.parseInt(regexMatcher.group(2));
                } catch(Exception ex) {
                    // impossible
                }
                // Pour traiter les 400 et les 500 il y a quasiment toujours un contenu. 
                // facultatif. Ces variables sont rarement utiles.
                if (this.httpResponse < 100 || (this.httpResponse > 400 && this.httpResponse != 500)
                        || (this.httpResponse == 400 && !this.computeHttp400ErrorContents)
                        || (this.httpResponse == 500 && !this.computeHttp500ErrorContents)
                        ) {
                    // Accepted codes are 100 to 399, plus 400 or 500 when the matching compute
                    // flag is set; e.g. 404, or a 500 without its flag, gives error 1, whose
                    // printErrorCode text shows the code.
                    errorCode = 1;
                    return Actions.ERROR;
                }
                // Falls into the header step so headers already in this buffer are read in the
                // same call.
                state = STATE.RESPONSE;
            } // falthru !
        case RESPONSE:
            {
                // Reads header lines until the empty line that ends the block.
                String str = readNextLine(buffer);
                while (str != null) {
                    if (str.length() < 1) {
                        state = STATE.HEADERS;
                        break;
                    }
                    int i = str.indexOf(":");
                    // A line with no colon, or one that starts with it, is rejected with error 11.
                    if (i < 1) {
                        errorCode = 11;
                        return Actions.ERROR;
                    }
                    // on sauvegarde le header
                    String key = str.substring(0, i).toLowerCase().trim();
                    String value = str.substring(i + 1).trim();
                    headers.put(key, value);
                    str = readNextLine(buffer);
                }
                // les entetes ne sont pas encore toutes reçues
                if (this.state == STATE.RESPONSE) {
                    // Out of complete lines: headers read so far are kept, and the next push
                    // resumes here in state RESPONSE.
                    return Actions.CONTINUE;
                }
                if (this.httpResponse == 400 && !this.computeHttp400ErrorContents) {
                    return Actions.RETURN;
                }
                if (this.httpResponse == 500 && !this.computeHttp500ErrorContents) {
                    return Actions.RETURN;
                }
                // 1xx, 204 and 3xx statuses return RETURN here, and no body is read for them.
                if (this.httpResponse < 200 || this.httpResponse == 204) {
                    return Actions.RETURN;
                }
                if (this.httpResponse != 400 && this.httpResponse != 500 && this.httpResponse > 299) {
                    return Actions.RETURN;
                }
                // A value that is not an int leaves the length unknown; one over maxSize gives
                // error 8, e.g. 2000000 against the default 1000000.
                if (headers.containsKey("content-length")) {
                    try {
                        this.theoreticalContentLength = Integer.parseInt(headers.get("content-length"));
                        if (this.theoreticalContentLength > maxSize) {
                            this.errorCode = 8;
                            return Actions.ERROR;
                        }
                        this.contentLengthIsKnown = true;
                    } catch(Exception e) {
                        contentLengthIsKnown = false;
                    }
                }
                // The value must be exactly chunked in lower case, since only keys are
                // lower-cased.
                if ("chunked".equals(this.headers.get("transfer-encoding"))) {
                    this.chunkMode=true;
                    this.contentLengthIsKnown=false;
                    this.theoreticalContentLength = 0;
                }
                if ("close".equals(this.headers.get("connection"))) {
                    this.connectionClosed = true;
                }
                // on a aucun moyen de calculer le contenu de la réponse
                if (!this.chunkMode && !this.contentLengthIsKnown && !this.connectionClosed && this.httpResponse > 199 && this.httpResponse<300) {
                    // A 2xx response with none of the three framings cannot be delimited, so error
                    // 3.
                    this.errorCode = 3;
                    return Actions.ERROR;
                }
                // Falls into the body step so body bytes already in this buffer are consumed now.
                state = STATE.HEADERS;
            } // fall-through !
        case HEADERS:
            {
                // Framing order: chunked, then Content-Length, then read until close.
                return this.chunkMode ? readBufferWithChunkSize(buffer)
                  : ( 
                    this.contentLengthIsKnown ? readBufferWithContentLen(buffer) 
                    : (this.connectionClosed ? readBufferTillConnectionClosed(buffer) 
                      : Actions.CONTINUE));
            }
        // Resumes a chunk whose data spanned earlier buffers.
        case INSIDE_CHUNK:
            return readBufferForChunkContent(buffer);
        // Resumes at the size line of the next chunk.
        case OUTSIDE_CHUNK:
            return readBufferWithChunkSize(buffer);
        }
        return Actions.ERROR;
    }
    
    /**
     * Reads one chunk-size line in hex, e.g. 1A means 26 bytes. The CRLF that ends the previous
     * chunk's data arrives as an empty line and is skipped first. A size of 0 ends the body with
     * RETURN without reading further lines, and an incomplete line returns CONTINUE in the current
     * state.
     */
    Actions readBufferWithChunkSize(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            return Actions.CONTINUE;
        }
        String chunkLine = readNextLine(buffer);
        // is likely a \r\n -> empty line at first
        if (chunkLine != null && chunkLine.length() < 1) {
            chunkLine = readNextLine(buffer);
        }
        if (chunkLine == null) {
            return Actions.CONTINUE;
        }
        if (chunkLine.length() < 1) {
            errorCode = 7;
            return Actions.ERROR;
        }
        try {
            
            this.theoreticalContentLength = Integer.parseInt(chunkLine.trim(), 16);
            // The long cast keeps the running total from overflowing: with 999000 bytes held, a
            // chunk of 7D0 (2000) makes 1001000 and gives error 8.
            if (this.theoreticalContentLength > maxSize
                    || (long) this.content.size() + this.theoreticalContentLength > maxSize) {
                this.errorCode = 8;
                return Actions.ERROR;
            }
        } catch (NumberFormatException ex) {
            errorCode = 7;
            return Actions.ERROR;
        }
        if (this.theoreticalContentLength == 0) {
            return Actions.RETURN;
        }
        // parseInt accepts a leading minus, so -A yields -10 and error 6.
        if (this.theoreticalContentLength < 0) {
            errorCode = 6;
            return Actions.ERROR;
        }
        state = STATE.INSIDE_CHUNK;
        return readBufferForChunkContent(buffer);
    }

    /**
     * If the buffer ends inside the chunk, all of it is stored and the count still owed shrinks,
     * e.g. 100 owed and 60 present leaves 40. Otherwise the builder gets the buffer with the owed
     * count, and the state moves on so the next size line is parsed in the same call.
     */
    Actions readBufferForChunkContent(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            return Actions.CONTINUE;
        }
        if (buffer.remaining() < theoreticalContentLength) {
            theoreticalContentLength-=buffer.remaining();
            this.content.put(buffer);
            return Actions.CONTINUE;
        } 
        this.content.put(buffer, this.theoreticalContentLength);
        this.theoreticalContentLength = 0;
        state = STATE.OUTSIDE_CHUNK;
        return readBufferWithChunkSize(buffer);
    }
  
    /**
     * Content-Length body: while the buffer holds fewer bytes than still expected, they are stored
     * and the count drops; once it holds at least that many, the body is complete. E.g. length 100
     * pushed as 60 then 40 gives CONTINUE then RETURN.
     */
    Actions readBufferWithContentLen(ByteBuffer buffer) {
        if (buffer.remaining() >= this.theoreticalContentLength) {
            if (this.httpResponse == 100 || this.httpResponse == 101) {
                reset();
                return Actions.CONTINUE;
            }
            // on put dans le buffer
            content.put(buffer);
            return Actions.RETURN;
        }
        this.theoreticalContentLength-=buffer.remaining();
        // on put dans le buffer
        content.put(buffer);
        return Actions.CONTINUE;
    }
    
    /**
     * Close-delimited body: everything is stored and CONTINUE returned until closeConnection();
     * the long sum keeps the check from overflowing, and a total over maxSize gives error 8.
     */
    Actions readBufferTillConnectionClosed(ByteBuffer buffer) {
        if ((long) content.size() + buffer.remaining() > maxSize) {
            this.errorCode = 8;
            return Actions.ERROR;
        }
        content.put(buffer);
        return Actions.CONTINUE;
    }

    @Override
    public Actions closeConnection() {
        if (this.connectionClosed && !this.chunkMode && !this.contentLengthIsKnown) {
            return Actions.RETURN;
        }
        this.errorCode=12;
        return Actions.ERROR;
    }

    
    //facultatif. Ces variables sont rarement utiles.
    
    public boolean isComputeHttp400ErrorContents() {
        return this.computeHttp400ErrorContents;
    }

    /**
     * Read when the status line is checked, so set it before the first push; reset() leaves it
     * unchanged.
     */
    public void setComputeHttp400ErrorContents(
            boolean computeHttp400ErrorContents) {
        this.computeHttp400ErrorContents = computeHttp400ErrorContents;
    }

    public boolean isComputeHttp500ErrorContents() {
        return this.computeHttp500ErrorContents;
    }

    /**
     * The same timing applies as for the 400 flag.
     */
    public void setComputeHttp500ErrorContents(
            boolean computeHttp500ErrorContents) {
        this.computeHttp500ErrorContents = computeHttp500ErrorContents;
    }

    @Override
    public String getHttpVersion() {
        return this.httpVersion;
    }
    
    @Override
    public int getResponse() {
        return httpResponse;
    }

    @Override
    public String getContent() {
        // Decodes the body with the platform default charset.
        return new String(getContentBytes());
    }

    @Override
    public byte[] getContentBytes() {
        // getContentBytesBuffer and getContentAsInputStream are built on this array.
        return content.toArray();
    }

    @Override
    public ByteBuffer getContentBytesBuffer() {
        return ByteBuffer.wrap(this.getContentBytes());
    }

    @Override
    public InputStream getContentAsInputStream() {
        return new ByteArrayInputStream(this.getContentBytes());
    }
    
    @Override
    public int getErrorCode() {
        return errorCode;
    }

    protected void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getHeader(String name) {
        // Expects a lower-case name, because keys are stored lower-cased.
        return this.headers != null ? this.headers.get(name) : null;
    }

    @Override
    public Map<String, String>  getHeaders() {
        // Returns a new map, so edits by the caller do not reach the decoder.
        return new HashMap<String, String>(this.headers);
    }

    /**
     * génère un message utilisable pour traiter les erreurs
     */
    @Override
    public String printErrorCode() {
        // Three forms: OK with status, state and body size, e.g. OK [http:200] (state:HEADERS
        // content:512); KO with the status for a rejected code (error 1); KO with the error name
        // otherwise.
        return errorCode == 0 ? "OK [http:" + this.httpResponse + "] (state:"+ this.state.name() +" content:" + content.size() +")"
                : (errorCode == 1 ? "KO [http:" + this.httpResponse  + "]"
                        : "KO [error:" + ERROR_NAMES[errorCode] + "]");
    }

    /**
     * Name of the current STATE, e.g. RESPONSE while headers are still arriving.
     */
    public String getState() {
        return this.state.name();
    }

}
