// Stands in for the content management server: a folder with a sub-folder per repository. Each
// repository's "attributes" file lists its metadata attributes as zone=label lines, in order;
// each stored document gets a folder doc<number> with the file, and doc<number>.values beside it.
package cms;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

  private final Path folder;

  public ContentServer(String folder) {
    this.folder = Paths.get(folder);
  }

  public void logon() throws IOException {
    if (!Files.isDirectory(folder)) {
      throw new IOException("The content server at " + folder + " cannot be reached");
    }
  }

  public Map<String, String> getAttributes(String repository) throws IOException {
    Map<String, String> attributes = new LinkedHashMap<>();
    for (String line : Files.readAllLines(repository(repository).resolve("attributes"))) {
      int equals = line.indexOf('=');
      if (equals > 0) {
        attributes.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
      }
    }
    return attributes;
  }

  // Returns the content reference of the stored document: <repository>/<document id>.
  public String store(String repository, String fileName, InputStream content,
      Map<String, String> values) throws IOException {
    Path document = Files.createTempDirectory(repository(repository), "doc");
    Files.copy(content, document.resolve(Paths.get(fileName).getFileName()));
    List<String> lines = new ArrayList<>();
    values.forEach((zone, value) -> lines.add(zone + "=" + value));
    Files.write(document.resolveSibling(document.getFileName() + ".values"), lines);
    return repository + "/" + document.getFileName();
  }

  private Path repository(String name) throws IOException {
    Path repository = folder.resolve(name);
    if (!folder.equals(repository.getParent()) || !Files.isDirectory(repository)) {
      throw new IOException("The content server holds no repository '" + name + "'");
    }
    return repository;
  }
}
