/*
 * Stand-in for the network printer, a device that cannot be had here. It listens for raw print
 * jobs on 127.0.0.1:9100, the port the print screen sends to, saves each job it receives into the
 * folder it is given (one file a job, job<n>.prn) and prints one line a job.
 *
 *   java stubs/printer/RawPrinter.java <folder>
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RawPrinter {

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[0]);
        Files.createDirectories(folder);
        try (ServerSocket server = new ServerSocket(9100, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("printer ready on 127.0.0.1:9100, jobs go to " + folder);
            for (int job = 1; ; job++) {
                try (Socket client = server.accept()) {
                    Path file = folder.resolve("job" + job + ".prn");
                    long size;
                    try (InputStream in = client.getInputStream(); OutputStream out = Files.newOutputStream(file)) {
                        size = in.transferTo(out);
                    }
                    System.out.println("job " + job + ": " + size + " bytes -> " + file);
                }
            }
        }
    }
}
