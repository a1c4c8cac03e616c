// Stand-in for the camera's Wi-Fi command port (the camera is a device and is not rebuilt).
// It listens on 127.0.0.1:8866, reads the 1024-byte frame that the app sends (55 AA, length and
// command high byte first, 00 00, the value, FF EE) and answers in the form the app reads (AA 55,
// length low byte first, command high byte first, 00 00, the text, FF EE).
// Run: java stubs/CameraPort.java SD_CARD_FOLDER BATTERY_DIGIT
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class CameraPort {
    static final int SET_FORMAT_SD = 6;
    static final int GET_BATTERY_POWER = 32;
    static final int GET_SDCARD_SPARE_CAPACITY = 33;

    public static void main(String[] args) throws IOException {
        File sdCard = new File(args[0]);
        String battery = args[1];
        Map<Integer, String> settings = new HashMap<>();
        try (ServerSocket server = new ServerSocket(8866, 50, InetAddress.getByName("127.0.0.1"))) {
            while (true) {
                try (Socket socket = server.accept()) {
                    byte[] frame = new byte[1024];
                    new DataInputStream(socket.getInputStream()).readFully(frame);
                    int length = (frame[2] & 0xff) << 8 | (frame[3] & 0xff);
                    int command = (frame[4] & 0xff) << 8 | (frame[5] & 0xff);
                    String answer;
                    if ((frame[0] & 0xff) != 0x55 || (frame[1] & 0xff) != 0xAA || length < 6 || length > 1020
                            || (frame[length + 2] & 0xff) != 0xFF || (frame[length + 3] & 0xff) != 0xEE) {
                        answer = "ERROR";
                    } else {
                        String value = new String(frame, 8, length - 6, "US-ASCII");
                        if (command == GET_BATTERY_POWER) {
                            answer = battery;
                        } else if (command == GET_SDCARD_SPARE_CAPACITY) {
                            answer = sdCard.getUsableSpace() / (1024 * 1024) + "MB";
                        } else if (command == SET_FORMAT_SD) {
                            empty(sdCard);
                            answer = "OK";
                        } else if (value.isEmpty()) {
                            answer = "ERROR";
                        } else {
                            settings.put(command, value);
                            answer = "OK";
                        }
                        System.out.println("command " + command + " '" + value + "': " + answer + " " + settings);
                    }
                    reply(socket.getOutputStream(), command, answer.getBytes("US-ASCII"));
                } catch (IOException e) {
                    System.out.println("connection ended: " + e);
                }
            }
        }
    }

    static void reply(OutputStream out, int command, byte[] text) throws IOException {
        int length = text.length + 6;
        byte[] packet = new byte[text.length + 10];
        packet[0] = (byte) 0xAA;
        packet[1] = 0x55;
        packet[2] = (byte) length;
        packet[3] = (byte) (length >> 8);
        packet[4] = (byte) (command >> 8);
        packet[5] = (byte) command;
        System.arraycopy(text, 0, packet, 8, text.length);
        packet[text.length + 8] = (byte) 0xFF;
        packet[text.length + 9] = (byte) 0xEE;
        out.write(packet);
        out.flush();
    }

    static void empty(File folder) {
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                empty(f);
            f.delete();
        }
    }
}
