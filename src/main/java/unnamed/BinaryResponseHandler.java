package unnamed;

/**
 * A handler whose replies are bytes: its final failure carries a byte[] body.
 */
class BinaryResponseHandler extends ResponseHandler {
}
