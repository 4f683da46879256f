/*
 * Drives the Main window the way a user would, by finding its Swing components by name and
 * clicking or typing into them. Each step runs on the event dispatch thread through enEdt. Modal
 * dialogs that a handler opens are answered by responder, which polls for the newest showing
 * JDialog. Loading and saving finish asynchronously, so esperar and esperarCarga poll a condition
 * until it holds or about ten seconds pass. Every test starts with the package's stored
 * preferences cleared and a fresh visible window. Its files live in a temporary folder: archivo
 * writes them and leerOrtho reads back the deflated dictionaries.
 */
package com.torravio.diccionarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Pruebas de la ventana principal, manejada como lo haría el usuario.
 */
public class MainTest
{
    /**
     * Each test gets its own root directory, so names such as dic.ortho can repeat across tests
     * without clashing.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder() ;

    /**
     * Reassigned when a test closes and rebuilds the window, so helpers read this field rather
     * than a captured copy.
     */
    private Main ventana ;

    @Before
    public void abrir() throws Exception
    {
        // Options saved when a window closes would otherwise carry over into the next test's
        // defaults.
        Preferences.userNodeForPackage(Main.class).clear() ;
        ventana = nuevaVentana() ;
    }

    @After
    public void cerrar() throws Exception
    {
        // Disposes every window the JVM knows, not only ventana, so a dialog left open by a failed
        // test cannot be picked up by responder in the next one.
        for (Window w : Window.getWindows())
        {
            enEdt(() -> { w.dispose() ; return null ; }) ;
        }
    }

    @Test
    public void arrancaSinDiccionario() throws Exception
    {
        assertEquals("Explorador de diccionarios", ventana.getTitle()) ;
        JTabbedPane tabs = (JTabbedPane) buscar(ventana, "panelTabs") ;
        assertEquals("Explorador de palabras", tabs.getTitleAt(0)) ;
        assertEquals("Editar diccionario", tabs.getTitleAt(1)) ;

        // Until a dictionary is loaded these stay disabled; the name is the assertion message so a
        // failure says which button.
        for (String nombre : new String[] { "btnGuardar", "btnCargarExtras", "btnEncontrar", "btnAgregarPalabra", "btnQuitarPalabra" })
        {
            assertFalse(nombre, buscar(ventana, nombre).isEnabled()) ;
        }

        assertTrue(buscar(ventana, "btnCargarDic").isEnabled()) ;
        assertTrue(buscar(ventana, "btnPreferencias").isEnabled()) ;
        assertFalse(buscar(ventana, "panelEspera").isVisible()) ;
    }

    @Test
    public void cargaDiccionarioYBuscaPalabras() throws Exception
    {
        cargarDiccionario("casa\ncosa\nperro\nSr.\nPérez\n") ;
        assertTrue(buscar(ventana, "btnGuardar").isEnabled()) ;
        assertTrue(buscar(ventana, "btnCargarExtras").isEnabled()) ;

        // The comma acts as a separator, so 'caza' is checked without it; each miss ends with a
        // blank line, and suggestions appear only when some exist.
        assertEquals("'caza' no encontrada. Palabras similares: casa, cosa\n\n'xqwzk' no encontrada.\n\n", encontrar("caza, xqwzk")) ;
        assertEquals("Todas las palabras fueron encontradas en el diccionario.", encontrar("casa perro")) ;
        // La abreviatura con punto está en el diccionario y en el texto
        assertEquals("Todas las palabras fueron encontradas en el diccionario.", encontrar("Sr. Pérez")) ;
        // Without the period the word is reported, so the entry 'Sr.' matches only text that keeps
        // the dot.
        assertEquals(Arrays.asList("Sr"), noEncontradas("Sr Pérez")) ;
    }

    @Test
    public void lasCuatroOpcionesCambianLaBusqueda() throws Exception
    {
        cargarDiccionario("hola\n") ;
        // Each click toggles one more option, so the expected misses are cumulative. With the
        // defaults only XYZ misses: any capitalization passes and l18n is skipped. Case
        // sensitivity rejects hOLA, the capitalization option then rejects Hola, the next click
        // stops reporting XYZ, and the last one makes l18n count.
        String texto = "hOLA Hola XYZ l18n" ;
        assertEquals(Arrays.asList("XYZ"), noEncontradas(texto)) ;

        clic("chkCaseSensitive") ;
        assertEquals(Arrays.asList("hOLA", "XYZ"), noEncontradas(texto)) ;
        clic("chkCapitalizacion") ;
        assertEquals(Arrays.asList("hOLA", "Hola", "XYZ"), noEncontradas(texto)) ;
        clic("chkMayusculas") ;
        assertEquals(Arrays.asList("hOLA", "Hola"), noEncontradas(texto)) ;
        clic("chkNumeros") ;
        assertEquals(Arrays.asList("hOLA", "Hola", "l18n"), noEncontradas(texto)) ;
    }

    @Test
    public void cargaListaDePalabrasYGuarda() throws Exception
    {
        // A plain uncompressed word list is accepted by btnCargarLista, and saving it produces the
        // deflated format read by leerOrtho.
        File lista = archivo("lista.txt", "a\ncasa\nperro\ny\n", false) ;
        clic("btnCargarLista") ;
        responder(lista) ;
        esperarCarga("lista.txt") ;
        assertEquals("Todas las palabras fueron encontradas en el diccionario.", encontrar("casa y perro")) ;
        assertEquals(Arrays.asList("a", "casa", "perro", "y"), leerOrtho(guardar("salida.ortho"))) ;
    }

    @Test
    public void guardaDiccionarioConCambiosYLoReabre() throws Exception
    {
        cargarDiccionario("a\ncasa\nperro\ny\n") ;
        escribir("txtAgregarPalabra", "gato") ;
        clic("btnAgregarPalabra") ;
        escribir("txtQuitarPalabras", "casa") ;
        clic("btnQuitarPalabra") ;

        // Saving applies both queues: gato appears, casa is gone, and both lists are emptied, with
        // the window now titled after the saved file.
        File salida = guardar("nuevo.ortho") ;
        assertEquals(Arrays.asList("a", "gato", "perro", "y"), leerOrtho(salida)) ;
        assertEquals(0, lista("listaPalabrasAgregadas").size()) ;
        assertEquals(0, lista("listaPalabrasEliminadas").size()) ;
        assertEquals(Arrays.asList("casa"), noEncontradas("casa gato")) ;

        // Un guardado fallido no reabre nada: sin diccionario no se busca, pero se puede reintentar
        clic("btnGuardar") ;
        // The parent directory does not exist, so two messages follow in order: the error with
        // details, then the missing-file notice.
        responder(new File(carpeta.getRoot(), "no/existe.ortho")) ;
        assertTrue(responder(JOptionPane.OK_OPTION).toString().startsWith("Error al guardar el diccionario. Detalles: ")) ;
        assertEquals("El archivo seleccionado no existe.", responder(JOptionPane.OK_OPTION)) ;
        // Save is usable again for a retry, while Find and Add stay disabled because no dictionary
        // is open.
        esperar(() -> buscar(ventana, "btnGuardar").isEnabled() && buscar(ventana, "panelEspera").isVisible() == false) ;
        assertFalse(buscar(ventana, "btnEncontrar").isEnabled()) ;
        assertFalse(buscar(ventana, "btnAgregarPalabra").isEnabled()) ;
    }

    @Test
    public void colasDeAgregarYQuitar() throws Exception
    {
        cargarDiccionario("casa\nperro\n") ;

        // Un campo vacío no encola nada ni avisa
        clic("btnAgregarPalabra") ;
        // The leading space and the repeated gato are expected to yield a single queued entry, and
        // the words already present are reported together in input order.
        escribir("txtAgregarPalabra", " gato casa gato perro pez") ;
        clic("btnAgregarPalabra") ;
        assertEquals("Las palabras siguientes ya se encuentran en el diccionario: casa, perro", responder(JOptionPane.OK_OPTION)) ;
        assertEquals(Arrays.asList("gato", "pez"), lista("listaPalabrasAgregadas")) ;

        // The repeated perro is queued once; gato is only queued for addition, so it counts as
        // absent and cannot be removed.
        escribir("txtQuitarPalabras", "perro gato perro") ;
        clic("btnQuitarPalabra") ;
        assertEquals("Las palabras siguientes no se encuentran en el diccionario y por lo tanto no se pueden quitar: gato", responder(JOptionPane.OK_OPTION)) ;
        assertEquals(Arrays.asList("perro"), lista("listaPalabrasEliminadas")) ;

        // The selection is set in one EDT task and the click is queued after it, so the handler
        // sees gato at index 0 selected.
        enEdt(() -> { ((JList<?>) buscar(ventana, "listaPalabrasAgregadas")).setSelectedIndex(0) ; return null ; }) ;
        clic("btnQuitarPalabraAgregada") ;
        assertEquals(Arrays.asList("pez"), lista("listaPalabrasAgregadas")) ;
    }

    @Test
    public void cargaExtrasYLasEncola() throws Exception
    {
        cargarDiccionario("casa\n") ;
        clic("btnCargarExtras") ;
        responder(archivo("extras.txt", "casa\nbarco\n", false)) ;
        // The confirmation is accepted; casa is already present, so only barco is queued, yet it
        // is found before any save.
        responder(JOptionPane.YES_OPTION) ;

        assertEquals("Todas las palabras fueron encontradas en el diccionario.", encontrar("casa barco")) ;
        assertEquals(Arrays.asList("barco"), lista("listaPalabrasAgregadas")) ;
    }

    @Test
    public void unaCargaFallidaDejaLaVentanaUsable() throws Exception
    {
        // A text file that is not deflated is refused; afterwards the title stays bare and the
        // window must still load a real dictionary.
        clic("btnCargarDic") ;
        responder(archivo("texto.txt", "casa\n", false)) ;
        assertTrue(responder(JOptionPane.OK_OPTION).toString().startsWith("Error al abrir el archivo. Detalles: ")) ;
        esperar(() -> buscar(ventana, "btnCargarDic").isEnabled() && buscar(ventana, "panelEspera").isVisible() == false) ;
        assertEquals("Explorador de diccionarios", ventana.getTitle()) ;
        assertFalse(buscar(ventana, "btnGuardar").isEnabled()) ;
        assertFalse(buscar(ventana, "btnEncontrar").isEnabled()) ;

        cargarDiccionario("casa\n") ;
    }

    @Test
    public void recuerdaLasOpcionesAlCerrar() throws Exception
    {
        clic("chkCaseSensitive") ;
        clic("chkNumeros") ;
        // Calling windowClosing on every listener directly, then disposing, stands in for the user
        // closing the window, which is when the options are expected to be stored.
        enEdt(() ->
        {
            for (WindowListener l : ventana.getWindowListeners())
            {
                l.windowClosing(new WindowEvent(ventana, WindowEvent.WINDOW_CLOSING)) ;
            }
            ventana.dispose() ;
            return null ;
        }) ;

        ventana = nuevaVentana() ;
        // The clicked options keep their new state, and the untouched capitalization option keeps
        // its default of selected.
        assertTrue(((AbstractButton) buscar(ventana, "chkCaseSensitive")).isSelected()) ;
        assertFalse(((AbstractButton) buscar(ventana, "chkNumeros")).isSelected()) ;
        assertTrue(((AbstractButton) buscar(ventana, "chkCapitalizacion")).isSelected()) ;
        cargarDiccionario("hola\n") ;
        // hOLA fails on case sensitivity, and l18n is checked because the numbers option was
        // switched off.
        assertEquals(Arrays.asList("hOLA", "l18n"), noEncontradas("hOLA l18n")) ;
    }

    @Test
    public void preferenciasYRegistroDeCambios() throws Exception
    {
        File registro = new File(carpeta.getRoot(), "registro.log") ;

        // Cancelar no guarda nada, y sin registro activo no se escribe
        JDialog dialogo = preferencias() ;
        enEdt(() ->
        {
            ((AbstractButton) buscar(dialogo, "chkGuardarPalabras")).setSelected(true) ;
            ((JTextComponent) buscar(dialogo, "txtRuta")).setText(registro.getPath()) ;
            ((AbstractButton) buscar(dialogo, "btnCancelar")).doClick() ;
            return null ;
        }) ;
        cargarDiccionario("casa\nperro\n") ;
        escribir("txtAgregarPalabra", "gato") ;
        clic("btnAgregarPalabra") ;
        guardar("uno.ortho") ;
        assertFalse(registro.exists()) ;

        JDialog otro = preferencias() ;
        assertFalse(((AbstractButton) buscar(otro, "chkGuardarPalabras")).isSelected()) ;
        // Queued clicks run in order, so the checkbox is toggled before the file chooser from
        // btnExaminar opens.
        clic(otro, "chkGuardarPalabras") ;
        clic(otro, "btnExaminar") ;
        responder(registro) ;
        clic(otro, "btnAceptar") ;
        // Accepting closes the dialog, and waiting for it keeps the next steps from reaching a
        // window still behind it.
        esperar(() -> otro.isShowing() == false) ;

        escribir("txtAgregarPalabra", "pez") ;
        clic("btnAgregarPalabra") ;
        escribir("txtQuitarPalabras", "casa") ;
        clic("btnQuitarPalabra") ;
        guardar("dos.ortho") ;
        List<String> lineas = Files.readAllLines(registro.toPath()) ;
        // One line per change: the removal comes before the addition, and the path named is
        // uno.ortho, the file open while the changes were queued, not dos.ortho.
        assertEquals(2, lineas.size()) ;
        assertTrue(lineas.get(0).startsWith("Palabra 'casa' eliminada del diccionario " + new File(carpeta.getRoot(), "uno.ortho").getAbsolutePath() + ". Fecha: ")) ;
        assertTrue(lineas.get(1).startsWith("Palabra 'pez' agregada del diccionario ")) ;

        escribir("txtAgregarPalabra", "sol") ;
        clic("btnAgregarPalabra") ;
        guardar("tres.ortho") ;
        // A later save appends to the log rather than replacing it.
        assertEquals(3, Files.readAllLines(registro.toPath()).size()) ;
    }

    // Manejo de la ventana

    private JDialog preferencias() throws Exception
    {
        clic("btnPreferencias") ;
        // The preferences dialog holds neither a chooser nor an option pane, so responder hands
        // back the JDialog itself and the argument goes unused.
        return (JDialog) responder(null) ;
    }

    private void cargarDiccionario(String palabras) throws Exception
    {
        clic("btnCargarDic") ;
        // Dictionaries are stored deflated, so the test file is written compressed.
        responder(archivo("dic.ortho", palabras, true)) ;
        esperarCarga("dic.ortho") ;
    }

    private void esperarCarga(String nombre) throws Exception
    {
        // The title can change before the wait panel hides and the buttons re-enable, so all four
        // must hold together.
        esperar(() -> ventana.getTitle().equals("Explorador de diccionarios - " + nombre) && buscar(ventana, "panelEspera").isVisible() == false && buscar(ventana, "btnEncontrar").isEnabled() && buscar(ventana, "btnCargarDic").isEnabled()) ;
    }

    private File guardar(String nombre) throws Exception
    {
        File salida = new File(carpeta.getRoot(), nombre) ;
        clic("btnGuardar") ;
        responder(salida) ;
        // After saving, the window reopens the saved file, which is why the same wait as for
        // loading applies.
        esperarCarga(nombre) ;
        return salida ;
    }

    private String encontrar(String texto) throws Exception
    {
        escribir("txtPalabra", texto) ;
        clic("btnEncontrar") ;
        // enEdt queues its read after the click, so the Find handler has already run when the text
        // is taken.
        return enEdt(() -> ((JTextComponent) buscar(ventana, "txtResultados")).getText()) ;
    }

    private List<String> noEncontradas(String texto) throws Exception
    {
        List<String> palabras = new ArrayList<String>() ;
        // The capture takes the quoted word from each miss; the all-found message gives an empty
        // list.
        Matcher m = Pattern.compile("'([^']*)' no encontrada").matcher(encontrar(texto)) ;

        while (m.find())
        {
            palabras.add(m.group(1)) ;
        }

        return palabras ;
    }

    private List<Object> lista(String nombre) throws Exception
    {
        // Expects a DefaultListModel; toArray returns a snapshot of the current entries.
        return enEdt(() -> Arrays.asList(((javax.swing.DefaultListModel<?>) ((JList<?>) buscar(ventana, nombre)).getModel()).toArray())) ;
    }

    private void escribir(String nombre, String texto) throws Exception
    {
        enEdt(() -> { ((JTextComponent) buscar(ventana, nombre)).setText(texto) ; return null ; }) ;
    }

    private void clic(String nombre)
    {
        clic(ventana, nombre) ;
    }

    /** El clic va a la cola de eventos, así el manejador puede abrir un diálogo modal. */
    private static void clic(Container raiz, String nombre)
    {
        SwingUtilities.invokeLater(() -> ((AbstractButton) buscar(raiz, nombre)).doClick()) ;
    }

    private static Main nuevaVentana() throws Exception
    {
        // Built and shown on the EDT, as Swing requires.
        return enEdt(() -> { Main m = new Main() ; m.setVisible(true) ; return m ; }) ;
    }

    /**
     * Espera el diálogo que abrió un manejador y lo responde: el JFileChooser elige el archivo dado,
     * el JOptionPane toma la opción dada y devuelve su mensaje; otro diálogo se devuelve tal cual.
     */
    private static Object responder(Object respuesta) throws Exception
    {
        // Se responde en la vuelta siguiente a la que lo vio abierto: un diálogo modal abierto
        // fuera del hilo de eventos que se cierra antes de empezar a esperar no vuelve nunca
        Window[] visto = { null } ;

        // 500 polls of 20 ms give about ten seconds before the test fails.
        for (int i = 0 ; i < 500 ; i++)
        {
            Object resultado = enEdt(() ->
            {
                // El diálogo más nuevo es el último
                Window[] ventanas = Window.getWindows() ;

                for (int j = ventanas.length - 1 ; j >= 0 ; j--)
                {
                    Window w = ventanas[j] ;

                    if (w instanceof JDialog && w.isShowing())
                    {
                        // On the first sighting the dialog is only recorded and the poll returns
                        // null; a different dialog restarts the count.
                        if (visto[0] != w)
                        {
                            visto[0] = w ;
                            return null ;
                        }

                        // Expects the chooser or option pane to be the first component of the
                        // content pane.
                        Component contenido = ((JDialog) w).getContentPane().getComponent(0) ;

                        if (contenido instanceof JFileChooser)
                        {
                            ((JFileChooser) contenido).setSelectedFile((File) respuesta) ;
                            ((JFileChooser) contenido).approveSelection() ;
                            // Returning a non-null value ends the polling loop in the caller.
                            return contenido ;
                        }

                        if (contenido instanceof JOptionPane)
                        {
                            // The message is read before setValue, because setting a value closes
                            // a dialog built by JOptionPane.
                            Object mensaje = ((JOptionPane) contenido).getMessage() ;
                            ((JOptionPane) contenido).setValue(respuesta) ;
                            return mensaje ;
                        }

                        // Any other kind of dialog is returned without being answered, so the
                        // caller can work with it.
                        return w ;
                    }
                }

                return null ;
            }) ;

            if (resultado != null)
            {
                return resultado ;
            }

            Thread.sleep(20) ;
        }

        fail("No se abrió ningún diálogo") ;
        return null ;
    }

    private static void esperar(Callable<Boolean> condicion) throws Exception
    {
        // The condition runs on the EDT each time, so it sees component state without racing the
        // handlers.
        for (int i = 0 ; i < 500 && enEdt(condicion) == false ; i++)
        {
            Thread.sleep(20) ;
        }

        // Evaluated once more, so on timeout the failure reflects the condition's latest value.
        assertTrue(enEdt(condicion)) ;
    }

    private static <T> T enEdt(Callable<T> accion) throws Exception
    {
        // get blocks the test thread until the EDT has run the task, and wraps any exception in an
        // ExecutionException.
        FutureTask<T> tarea = new FutureTask<T>(accion) ;
        SwingUtilities.invokeLater(tarea) ;
        return tarea.get() ;
    }

    private static Component buscar(Container raiz, String nombre)
    {
        for (Component c : raiz.getComponents())
        {
            // Depth-first in component order, returning the first component with that name, or
            // null if none matches.
            Component encontrado = nombre.equals(c.getName()) ? c : c instanceof Container ? buscar((Container) c, nombre) : null ;

            if (encontrado != null)
            {
                return encontrado ;
            }
        }

        return null ;
    }

    // Archivos de prueba

    private File archivo(String nombre, String contenido, boolean comprimido) throws Exception
    {
        File f = new File(carpeta.getRoot(), nombre) ;

        // With compression the DeflaterOutputStream writes zlib data, and closing it finishes the
        // stream.
        try (OutputStream salida = comprimido ? new DeflaterOutputStream(new FileOutputStream(f)) : new FileOutputStream(f))
        {
            salida.write(contenido.getBytes(StandardCharsets.UTF_8)) ;
        }

        return f ;
    }

    private static List<String> leerOrtho(File f) throws Exception
    {
        try (InflaterInputStream entrada = new InflaterInputStream(new FileInputStream(f)))
        {
            // The whole file is inflated and split on newlines; split drops trailing empty
            // strings, so a final newline adds no entry.
            return Arrays.asList(new String(entrada.readAllBytes(), StandardCharsets.UTF_8).split("\n")) ;
        }
    }
}
