/*
 * Client side of a line-based game protocol: each message is a JSON object, Base64-encoded, passed
 * through CryptoDecrypto.CRYPTO and written as one line, and replies are undone in reverse order.
 * The account calls (authenticate, createAccount, createPlayer, deletePlayer) each open a short
 * socket, send one request, read one reply, dispose and turn negative reply codes into toasts.
 * connect instead keeps the socket open, starts a receiver thread that fills the shared Common
 * lists and dispatches events, and waits for its load reply. The static block flag lets only one
 * player request be outstanding until the receiver sees the matching reply.
 */
package client;

import actions.account.Autenticar;
import actions.account.CarregarDados;
import actions.account.CriarConta;
import actions.account.CriarPersonagem;
import actions.account.DeletarPersonagem;
import actions.account.Deslogar;
import actions.account.Logar;
import actions.events.Mensagem;
import actions.events.NPCResponse;
import actions.events.Regeneracao;
import actions.player.AdicionarAtributo;
import actions.player.Andar;
import actions.player.AtacarRequest;
import actions.player.AtacarResponse;
import actions.player.DroparItensResponse;
import actions.player.TrocarEstilo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.telsatra.game.Main;

import common.Common;
import common.TelsatraJSON;
import common.TelsatraToast;

import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import model.Base;
import model.Classe;
import model.CryptoDecrypto;
import model.Habilidade;
import model.Item;
import model.Jogador;
import model.Mapa;
import model.Monstro;
import model.NPC;
import model.UiClasse;
import model.UiHabilidade;
import model.UiItem;
import model.UiJogador;
import model.UiMapa;
import model.UiMensagens;
import model.UiMonstro;
import model.UiNPC;

public class SocketClient {
    
    /**
     * Gate for mandarObjetoAoServidor: true means a request from my player is still waiting for
     * its reply. It is set on each send once a player id is known, and cleared by the receiver
     * thread when a reply naming my player arrives, or by carregarDados after a successful load.
     */
    static boolean block;
    /**
     * Static, so shared by every instance and by the receiver thread; each new connection replaces
     * it, and dispose closes it and sets it to null, which also fails the receiver loop's
     * condition.
     */
    private static Scanner input;
    private static final boolean mostrarLog = false;
    /**
     * Static like input: every send and exitServer write here, and once dispose sets it to null
     * they write nothing.
     */
    private static PrintStream output;
    
    /**
     * Target of every socket this class opens; both values are static and read at each connection,
     * so a change affects only later connections.
     */
    public static String HOST = "localhost";
    public static int PORT = 0;
    
    /**
     * Three states, written by the receiver thread and polled by carregarDados: null means no
     * CarregarDados reply yet, otherwise it holds the reply's success flag. It is volatile so the
     * polling thread sees the receiver's write.
     */
    public static volatile Boolean carregouTudo=null;
    
    private Socket socket;
    private Thread threadLoadTheServerReturn;
    private Thread threadUnexpectedExit;
    /**
     * Read timeout in milliseconds for the short account connections; if no line comes within 30
     * s, the Scanner treats it as end of input, the response stays null and the failure toast is
     * shown.
     */
    private final int timeoutSocket=30000;
    
    /**
     * The reply's idConta is the outcome: a positive value returns without a toast, 0 or no reply
     * shows AUTHENTICATION_FAILED, and -1, -99 and other negatives show their own toasts. The
     * response is returned in every case, so callers must check for null and idConta <= 0
     * themselves.
     */
    public Autenticar authenticate(String usuario, String senha)
    {
        Autenticar response=null;
        try
        {
            socket=new Socket(HOST, PORT);
            socket.setSoTimeout(timeoutSocket);
            input = new Scanner(socket.getInputStream());
            output = new PrintStream(socket.getOutputStream(), true);
            
            // This send goes through the block gate: it is written only if block is false or no
            // player id is set in Common, otherwise nothing is written and hasNext waits until the
            // timeout.
            this.mandarObjetoAoServidor(new Autenticar(usuario, senha, Main.VERSAOJOGO));
            
            // Only the first line is read, and it is reversed step by step: DECRYPTO, Base64
            // decode, then JSON into the request's own class.
            if(input.hasNext())
            {
                String linha = input.nextLine();
                String mensagem=new String(Base64Coder.decode(CryptoDecrypto.DECRYPTO(linha)));
                response = TelsatraJSON.getJSONObject(Autenticar.class, mensagem);            
            }
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
        finally
        {
             // Runs before the reply is interpreted, so the socket and streams are closed on every
             // path, exceptions included.
             dispose();
        }                
        
        // Example: idConta 42 skips every branch and the response is returned; -99 shows
        // INVALID_VERSION; -7 shows UNEXPECTED_ERROR with ": -7" appended.
        if(response!=null && response.getIdConta()!=0)
        {       
            if(response.getIdConta()==-1)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.ACCOUNT_DOES_NOT_EXIST.getValue());
            }else if(response.getIdConta()==-99)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.INVALID_VERSION.getValue());
            }else if(response.getIdConta()<0)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_ERROR.getValue()+": "+response.getIdConta());
            }
        }else{
            TelsatraToast.mostrarToastAlerta(UiMensagens.front.AUTHENTICATION_FAILED.getValue());
        }
        
        return response;
    }
    
    /**
     * Returns true only when the reply id is positive. A reply id of 0, no reply, or a failed
     * connection shows FAILED_TO_CREATE_ACCOUNT, while -1, -99 and other negatives show their own
     * toasts; all of these return false.
     */
    public boolean createAccount(String usuario, String senha)
    {
        CriarConta response=null;
        try
        {
            socket=new Socket(HOST, PORT);
            socket.setSoTimeout(timeoutSocket);
            input = new Scanner(socket.getInputStream());
            output = new PrintStream(socket.getOutputStream(), true);
            
            this.mandarObjetoAoServidor(new CriarConta(0, usuario, senha, Main.VERSAOJOGO));
            
            if(input.hasNext())
            {
                String linha = input.nextLine();
                String mensagem=new String(Base64Coder.decode(CryptoDecrypto.DECRYPTO(linha)));
                response = TelsatraJSON.getJSONObject(CriarConta.class, mensagem);            
            }
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
        finally
        {
            dispose();
        }        
        
        if(response!=null && response.getId()!=0)
        {       
            if(response.getId()==-1)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.ACCOUNT_ALREADY_EXISTS.getValue());
            }else if(response.getId()==-99)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.INVALID_VERSION.getValue());
            }else if(response.getId()<0)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_ERROR.getValue()+": "+response.getId());
            }else if(response.getId()>0)
            {
                return true;
            }
        }else{
            TelsatraToast.mostrarToastAlerta(UiMensagens.front.FAILED_TO_CREATE_ACCOUNT.getValue());
        }
        
        return false;
    }
    
    /**
     * Returns the new player id, or the server's negative code after its toast (-1 for an existing
     * name, others as unexpected), or 0 when no reply was parsed. This request carries
     * Main.VERSAOFREE, not the Main.VERSAOJOGO that the account requests carry.
     */
    public long createPlayer(long idConta, String nomeJogador, int idClasse, boolean hardcore)
    {
        CriarPersonagem response=null;
        try
        {
            socket=new Socket(HOST, PORT);
            socket.setSoTimeout(timeoutSocket);
            input = new Scanner(socket.getInputStream());
            output = new PrintStream(socket.getOutputStream(), true);
            
            this.mandarObjetoAoServidor(new CriarPersonagem(idConta, nomeJogador, idClasse, hardcore, Main.VERSAOFREE));
            
            if(input.hasNext())
            {
                String linha = input.nextLine();
                String mensagem=new String(Base64Coder.decode(CryptoDecrypto.DECRYPTO(linha)));
                response = TelsatraJSON.getJSONObject(CriarPersonagem.class, mensagem);            
            }
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
        finally
        {
            dispose();
        }
        
        // A positive id passes through without a toast; a parsed reply with id 0 gets the failure
        // toast and is returned as 0.
        if(response!=null && response.getIdJogador() !=0)
        {
            if (response.getIdJogador()==-1) {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.PLAYER_ALREADY_EXISTS.getValue());
            } else if(response.getIdJogador()<0) {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_ERROR.getValue()+": "+response.getIdJogador());
            } 
        }
        else
        {
           TelsatraToast.mostrarToastAlerta(UiMensagens.front.FAILED_TO_CREATE_CHARACTER.getValue());
        }        
        
        return response!=null ? response.getIdJogador() : 0;
    }
    
    /**
     * Success is signalled by the code -100, not by a positive id.
     */
    public boolean deletePlayer(long idConta, long idJogador, String nomeJogador)
    {
        DeletarPersonagem response=null;
        try
        {
            socket=new Socket(HOST, PORT);
            socket.setSoTimeout(timeoutSocket);
            input = new Scanner(socket.getInputStream());
            output = new PrintStream(socket.getOutputStream(), true);
            
            this.mandarObjetoAoServidor(new DeletarPersonagem(idConta, idJogador, nomeJogador));
            
            if(input.hasNext())
            {
                String linha = input.nextLine();
                String mensagem=new String(Base64Coder.decode(CryptoDecrypto.DECRYPTO(linha)));
                response = TelsatraJSON.getJSONObject(DeletarPersonagem.class, mensagem);            
            }
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
        finally
        {
            dispose();
        }        
        
         // Only negative codes are inspected: -1 missing player, -2 player online, -100 success,
         // and any other negative is unexpected. A null reply or a code of 0 or above shows
         // FAILED_TO_DELETE_CHARACTER; for example, a reply carrying id 7 returns false.
         if(response!=null && response.getIdJogador() <0)
         {
            if(response.getIdJogador()==-1)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.PLAYER_DOES_NOT_EXIST.getValue());
            }else if(response.getIdJogador()==-2)
            {
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.PLAYER_IS_ONLINE.getValue());
            }else if(response.getIdJogador()==-100)
            {
                return true;
            }else{
                TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_ERROR.getValue()+": "+response.getIdJogador());
            }
         }
         else
         {
            TelsatraToast.mostrarToastAlerta(UiMensagens.front.FAILED_TO_DELETE_CHARACTER.getValue());
         }
         
         return false;
    }
    
    /**
     * Opens the long-lived session. Unlike the account calls, it sets no read timeout, the
     * receiver thread owns all reads on input, and a shutdown hook sends Deslogar if the JVM exits
     * while connected. On any failure the Common lists are cleared, Deslogar is sent and
     * everything is disposed, so a false result leaves no open socket.
     */
    public boolean connect(long idJogador, String nome)
    {       
        boolean resposta=false;
        try
        {
            // Holds back sends from a player id still set in Common while the socket and receiver
            // are being set up; carregarDados opens the gate for its own request.
            block=true;
            socket=new Socket(HOST, PORT);
            socket.setReuseAddress(true);
            // A timeout of 0 means reads wait forever, so the receiver's hasNext blocks until a
            // line arrives or the socket closes.
            socket.setSoTimeout(0);
            input = new Scanner(socket.getInputStream());
            output = new PrintStream(socket.getOutputStream(), true);

            //iniciar a thread de recebimento de mensagens
            threadLoadTheServerReturn = new Thread(new ThreadLoadTheServerReturn());
            // Started before the load request is sent, so replies are consumed while carregarDados
            // polls carregouTudo.
            threadLoadTheServerReturn.start();

            //subindo uma thread que fica escuta por uma saída inesperada do programa
            threadUnexpectedExit = new Thread(new ThreadUnexpectedExit());
            // The hook is removed again in dispose; while it stays registered, JVM shutdown runs
            // exitServer.
            Runtime.getRuntime().addShutdownHook(threadUnexpectedExit);

            resposta=carregarDados(idJogador, nome);
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
        
        if(!resposta)
        {
            Common.limparListas();

            // exitServer writes Deslogar only if output is still open; dispose then closes the
            // socket, streams and receiver and removes the hook.
            exitServer();
            dispose();
        }
        
        return resposta;
    }
    
    /**
     * Sends the load request and polls carregouTudo once a second for up to 50 tries, so the wait
     * is at most about 50 s and ends at the first check after the receiver stores a reply. It
     * succeeds only if the reply reports success and Common.Mapas holds at least one map; for
     * example, a success reply with no Mapa received yet returns false.
     */
    private boolean carregarDados(long idJogador, String nome)
    {
        boolean resposta=false;        
        try
        {   
            // Reset so a value left from an earlier session cannot end the poll early.
            carregouTudo=null;
            
            // The id must be set first: with a nonzero id, mandarObjetoAoServidor sets block to
            // true as it sends.
            Common.setIdMeuJogador(idJogador);
            // Opens the gate for this one request; the send closes it again until the load
            // succeeds.
            block=false;
            mandarObjetoAoServidor(new CarregarDados(idJogador, nome, Main.VERSAOFREE));
            
            for(int i=0;i<50;i++)
            {
                // An interrupt makes sleep throw, which is caught below and leaves the result
                // false.
                TimeUnit.SECONDS.sleep(1);
                if(carregouTudo!=null)
                    break;
            }
            
            if(carregouTudo!=null && carregouTudo)
            {
                if(Common.Mapas!=null && !Common.Mapas.isEmpty())
                {
                    resposta=true;
                }else{
                    resposta=false;
                }
            }
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
        
        if(resposta)
        {
            // Releases the gate closed by the load request so gameplay requests can go out; on
            // failure block stays true.
            block=false;
        }
        return resposta;
    }
    
    /**
     * Returns true once the line is handed to the PrintStream. PrintStream reports write errors
     * through checkError, not exceptions, so true does not prove delivery.
     */
    public boolean mandarObjetoAoServidor(Base obj)
    {
        boolean sucesso=false;
        try
        {
            // Example: with no player id (0), every call is written and block is untouched. With
            // id 5, the first call sets block and is written, and further calls return false
            // without writing until the receiver clears block.
            if(!block || Common.getIdMeuJogador()==0)
            {
                if(Common.getIdMeuJogador()!=0)
                {
                    // Set before writing, so the reply that clears it can only come after it.
                    block=true;
                }
                if(output!=null && obj!=null)
                {
                    String json=TelsatraJSON.getJSON(obj);

                    // Encoding order is JSON bytes in the platform default charset, then Base64,
                    // then CRYPTO; the receiver reverses it.
                    output.println(CryptoDecrypto.CRYPTO(new String(Base64Coder.encode(json.getBytes()))));
                    sucesso=true;
                }
            }
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
        
        return sucesso;
    }
    
    /**
     * Bypasses the block gate, so logout is sent even while a request is pending. It is static so
     * the shutdown hook can call it without an instance, and it does nothing once dispose has set
     * output to null.
     */
    public static void exitServer()
    {
        try
        {
            if(output!=null)
            {
                String json=TelsatraJSON.getJSON(new Deslogar());

                output.println(CryptoDecrypto.CRYPTO(new String(Base64Coder.encode(json.getBytes()))));
            }
        }
        catch(Exception ex)
        {
            Common.tratarErro(ex);
        }
    }
    
    /**
     * Closing the socket first ends the receiver's pending read; the Scanner then reports end of
     * input and the loop stops, since an interrupt alone does not wake a blocked socket read.
     * Nulling the static streams makes later sends and exitServer do nothing. All of it is skipped
     * if this instance never opened a socket.
     */
    public void dispose()
    {
        if(socket!=null)
        {
            try
            {
                socket.close();
            }
            catch(Exception ex)
            {
                Common.tratarErro(ex);
            }     
            if(output!=null)
            {
                output.close();
                output=null;
            }
            if(input!=null)
            {
                input.close();
                input=null;
            }
            if(threadLoadTheServerReturn!=null)
            {
                try
                {
                    threadLoadTheServerReturn.interrupt();
                }
                catch(Exception ex)
                {
                    Common.tratarErro(ex);
                }
                threadLoadTheServerReturn=null;
            }
            if(threadUnexpectedExit!=null)
            {
                // Unregistered here, so the hook does not outlive the closed session.
                Runtime.getRuntime().removeShutdownHook(threadUnexpectedExit);
                threadUnexpectedExit=null;
            }
        }
    }
    
    /**
     * Strips the type tag so the remaining JSON can be parsed into a client class. The four
     * patterns cover the tag before or after other fields, with a quoted or a bare key; for
     * example, {"CLASS":"model.Mapa","id":3} becomes {"id":3}. The class name is used as a regex,
     * so its dots match any character.
     */
    public static String RetirarClasseJson(String json, String classe)
    {
        return json.replaceAll("\"CLASS\":\""+classe+"\",", "").replaceAll(",\"CLASS\":\""+classe+"\"", "").replaceAll("CLASS:\""+classe+"\",", "").replaceAll(",CLASS:\""+classe+"\"", "");
    }
    
    /**
     * Reads lines until end of input and dispatches each one by its CLASS field, compared with
     * fully qualified class names; server model types are parsed into the Ui client types. Some
     * handlers run directly on this thread, and others are posted with Gdx.app.postRunnable to the
     * render thread, where they run in posting order and clear block only after the handler has
     * run.
     */
    public static class ThreadLoadTheServerReturn implements Runnable
    {
        AdicionarAtributoBus adicionarAtributoBus=new AdicionarAtributoBus();
        private AndarBus andarBus=new AndarBus();
        AtacarBus atacarBus=new AtacarBus();
        private DeletarPersonagemBus deletarPersonagemBus=new DeletarPersonagemBus();
        private DeslogarBus deslogarBus=new DeslogarBus();
        private DroparItensBus droparItensBus=new DroparItensBus();
        private LogarBus logarBus=new LogarBus();
        MensagemBus mensagemBus=new MensagemBus();
        private NPCBus npcBus=new NPCBus();
        private RegeneracaoBus regeneracaoBus=new RegeneracaoBus();
        TrocarEstiloBus trocarEstiloBus=new TrocarEstiloBus();

        @Override
        public void run() {
            try
            {
                // Both checks are needed: hasNext blocks until a line arrives and returns false
                // once the socket closes.
                while(input!=null && input.hasNext())
                {
                    // dispose may have set input to null while hasNext was waiting.
                    if(input==null)
                    {
                        return;
                    }

                    String linha = input.nextLine();
                    if(linha==null)
                    {
                        return;
                    }

                    String mensagem=new String(Base64Coder.decode(CryptoDecrypto.DECRYPTO(linha)));

                    // Lines that are blank after decoding are skipped rather than parsed.
                    if(mensagem.trim().isEmpty())
                        continue;

                        // tipo is the full Java class name carried in the message, for example
                        // actions.events.Mensagem, matched below against Class.getName.
                        String tipo=TelsatraJSON.getObject(mensagem).getString("CLASS");
                        
                        String json=RetirarClasseJson(mensagem, tipo);
                        
                        if(tipo.equals(Mensagem.class.getName()))
                        {
                            //validacao para caso o jogo tenha sido desconectado manualmente
                            if(Common.getMeuJogador()==null || Common.Jogadores==null)
                            {
                                // This is return, not continue: a missing player or player list
                                // ends the receiver thread, not just this message, and the same
                                // holds for every such check below.
                                return;
                            }
                            
                            final Mensagem msg=TelsatraJSON.getJSONObject(Mensagem.class, json);
                            // Handled on the libGDX render thread; block is released there, after
                            // the handler, and only for a player message sent by my player.
                            Gdx.app.postRunnable(new Runnable()
                            {                
                                @Override
                                public void run() {
                                    mensagemBus.iniciar(msg);

                                    if(msg.getTipo().equals(Mensagem.tipos.jogador) && Common.getMeuJogador()!=null && msg.getIdRemetente()==Common.getMeuJogador().getId())
                                    {
                                        //libera para continuar sendo possivel mandar mensagens para o servidor
                                        block=false;
                                    }
                                }
                            });
                        }else if(tipo.equals(Mapa.class.getName())){
                            // Maps accumulate here, and carregarDados needs at least one to count
                            // the load as successful; each map is loaded on this thread before it
                            // is added to the list.
                            if(Common.Mapas==null)
                            {
                                Common.Mapas=new ArrayList<>();
                            }
                            UiMapa mapa = TelsatraJSON.getJSONObject(UiMapa.class, json);
                            mapa.load();
                            Common.Mapas.add(mapa);

                        }else if(tipo.equals(Item.class.getName())){
                            // Lists are created on the first entry of each type and only appended
                            // to; duplicates are not checked.
                            if(Common.Itens==null)
                            {
                                Common.Itens=new ArrayList<>();
                            }
                            Common.Itens.add(TelsatraJSON.getJSONObject(UiItem.class, json));

                        }else if(tipo.equals(Habilidade.class.getName())){
                            if(Common.Habilidades==null)
                            {
                                Common.Habilidades=new ArrayList<>();
                            }
                            Common.Habilidades.add(TelsatraJSON.getJSONObject(UiHabilidade.class, json));

                        }else if(tipo.equals(Classe.class.getName())){
                            if(Common.Classes==null)
                            {
                                Common.Classes=new ArrayList<>();
                            }
                            Common.Classes.add(TelsatraJSON.getJSONObject(UiClasse.class, json));
                        }else if(tipo.equals(NPC.class.getName())){
                            if(Common.NPCs==null)
                            {
                                Common.NPCs=new ArrayList<>();
                            }
                            Common.NPCs.add(TelsatraJSON.getJSONObject(UiNPC.class, json));
                        }else if(tipo.equals(Jogador.class.getName())){
                            if(Common.Jogadores==null)
                            {
                                Common.Jogadores=new ArrayList<>();
                            }
                            Common.Jogadores.add(TelsatraJSON.getJSONObject(UiJogador.class, json));
                        }else if(tipo.equals(Monstro.class.getName())){
                            // The monster is parsed before the list check; if it is on my player's
                            // current map, the player is flagged with setAlterouMapa(true).
                            final UiMonstro uiMonstro=TelsatraJSON.getJSONObject(UiMonstro.class, json);
                            if(Common.Monstros==null)
                            {
                                Common.Monstros=new ArrayList<>();
                            }
                            Common.Monstros.add(uiMonstro);

                            if(Common.getMeuJogador()!=null && uiMonstro.getIdMapa() == Common.getMeuJogador().getIdMapa())
                            {
                                Common.getMeuJogador().setAlterouMapa(true);
                            }

                        }else if(tipo.equals(Logar.class.getName())){
                            // Logar and Deslogar run directly on this thread and skip the
                            // disconnect check.
                            Logar logar = TelsatraJSON.getJSONObject(Logar.class, json);
                            
                            logarBus.iniciar(logar);

                        }else if(tipo.equals(Deslogar.class.getName())){
                            Deslogar deslogar = TelsatraJSON.getJSONObject(Deslogar.class, json);
                            
                            deslogarBus.iniciar(deslogar);
                            
                        }else if(tipo.equals(Andar.class.getName())){
                            //validacao para caso o jogo tenha sido desconectado manualmente
                            if(Common.getMeuJogador()==null || Common.Jogadores==null)
                            {
                                return;
                            }
                            // Runs on this thread, not posted; block is cleared only for my
                            // player's own movement, matched by type jogador and id.
                            Andar andar = TelsatraJSON.getJSONObject(Andar.class, json);
                            andarBus.iniciar(andar);

                            if(andar.getTipo().equals(Andar.tipos.jogador) && andar.getId()==Common.getMeuJogador().getId())
                            {
                                //libera para continuar sendo possivel mandar mensagens para o servidor
                                block=false;
                            }
                        }else if(tipo.equals(AdicionarAtributo.class.getName())){
                            //validacao para caso o jogo tenha sido desconectado manualmente
                            if(Common.getMeuJogador()==null || Common.Jogadores==null)
                            {
                                return;
                            }
                            // Declared final so the posted runnable can capture it.
                            final AdicionarAtributo adicionarAtributo = TelsatraJSON.getJSONObject(AdicionarAtributo.class, json);

                            Gdx.app.postRunnable(new Runnable()
                            {                
                                @Override
                                public void run() {
                                    adicionarAtributoBus.iniciar(adicionarAtributo);

                                    if(Common.getMeuJogador()!=null && adicionarAtributo.getIdJogador()==Common.getMeuJogador().getId())
                                    {
                                        //libera para continuar sendo possivel mandar mensagens para o servidor
                                        block=false;
                                    }

                                }
                            });
                        }else if(tipo.equals(TrocarEstilo.class.getName())){
                            //validacao para caso o jogo tenha sido desconectado manualmente
                            if(Common.getMeuJogador()==null || Common.Jogadores==null)
                            {
                                return;
                            }
                            final TrocarEstilo trocarEstilo = TelsatraJSON.getJSONObject(TrocarEstilo.class, json);

                            Gdx.app.postRunnable(new Runnable()
                            {                
                                @Override
                                public void run() {
                                    trocarEstiloBus.iniciar(trocarEstilo);

                                    if(Common.getMeuJogador()!=null && trocarEstilo.getIdJogador()==Common.getMeuJogador().getId())
                                    {
                                        //libera para continuar sendo possivel mandar mensagens para o servidor
                                        block=false;
                                    }

                                }
                            });
                        }else if(tipo.equals(DeletarPersonagem.class.getName())){
                            // Handled on this thread with no disconnect check and no change to
                            // block.
                            DeletarPersonagem deletarPersonagem = TelsatraJSON.getJSONObject(DeletarPersonagem.class, json);

                            deletarPersonagemBus.iniciar(deletarPersonagem);
                        }else if(tipo.equals(AtacarResponse.class.getName())){
                            //validacao para caso o jogo tenha sido desconectado manualmente
                            if(Common.getMeuJogador()==null || Common.Jogadores==null)
                            {
                                return;
                            }
                            // Posted to the render thread; the release checks that the attacker is
                            // a player and is mine, so a monster's attack on me does not clear
                            // block.
                            final AtacarResponse atacarResponse = TelsatraJSON.getJSONObject(AtacarResponse.class, json);

                            Gdx.app.postRunnable(new Runnable()
                            {                
                                @Override
                                public void run() {
                                    atacarBus.iniciar(atacarResponse);

                                    //se o ataque foi do cliente
                                    if(Common.getMeuJogador()!=null && atacarResponse.getTipoAtacante().equals(AtacarRequest.tipos.jogador) && atacarResponse.getIdAtacante()==Common.getMeuJogador().getId())
                                    {
                                        //apos o ataque o bloqueio eh retirado
                                        block=false;
                                    }
                                }
                            });                        
                        }else if(tipo.equals(NPCResponse.class.getName())){
                          //validacao para caso o jogo tenha sido desconectado manualmente
                          if(Common.getMeuJogador()==null || Common.Jogadores==null)
                          {
                              return;
                          }

                          // Unlike the posted replies, NPC responses run on this thread; block
                          // clears when the reply names my player.
                          NPCResponse response = TelsatraJSON.getJSONObject(NPCResponse.class, json);

                          npcBus.iniciar(response);

                          if(Common.getMeuJogador()!=null && response.getIdJogador()==Common.getMeuJogador().getId())
                          {
                              //libera para continuar sendo possivel mandar mensagens para o servidor
                              block=false;
                          }
                        }else if(tipo.equals(CarregarDados.class.getName())){
                            // The only write to carregouTudo apart from the reset in
                            // carregarDados; the polling loop sees it within a second.
                            CarregarDados objetoRetorno=TelsatraJSON.getJSONObject(CarregarDados.class, json);
                            carregouTudo = objetoRetorno.isSucesso();
                        }else if(tipo.equals(Regeneracao.class.getName())){
                            final Regeneracao reg = TelsatraJSON.getJSONObject(Regeneracao.class, json);
                            // posted, so it is applied after the hits posted before it, which its figures already hold
                            Gdx.app.postRunnable(new Runnable()
                            {
                                @Override
                                public void run() {
                                    regeneracaoBus.iniciar(reg);
                                }
                            });
                        }else if(tipo.equals(DroparItensResponse.class.getName())){
                            //validacao para caso o jogo tenha sido desconectado manualmente
                            if(Common.getMeuJogador()==null || Common.Jogadores==null)
                            {
                                return;
                            }

                            DroparItensResponse droparItens = TelsatraJSON.getJSONObject(DroparItensResponse.class, json);

                            // Runs on this thread. For my player, block is released, and blockDrop
                            // is also released unless the type is recolher, so a pick-up leaves
                            // the drop lock as it was.
                            droparItensBus.iniciar(droparItens);

                            if(droparItens.getIdJogador()==Common.getMeuJogador().getId())
                            {
                                //libera para continuar sendo possivel mandar mensagens para o servidor
                                block=false;

                                if(!droparItens.getTipo().equals(DroparItensResponse.tipos.recolher))
                                {
                                    Common.getMeuJogador().setBlockDrop(false);
                                }
                            }

                        }else{
                            // Unknown types only show a toast with the stripped JSON, and the loop
                            // goes on.
                            TelsatraToast.mostrarToastAlerta(UiMensagens.front.UNEXPECTED_MESSAGE.getValue() + ": " + json);
                        }
                }
            }catch(Exception e)
            {
               // Caught outside the loop, so one bad line (a failed decode or parse) ends the
               // receiver for the rest of the session.
               Common.tratarErro(e);
            }
        }
   };
    
    /**
     * connect registers this with Runtime.addShutdownHook, so run executes at JVM shutdown and
     * sends Deslogar if output is still open; dispose unregisters it.
     */
    public static class ThreadUnexpectedExit implements Runnable
    {
        @Override
        public void run()
        {
           exitServer();
        }
   };

}
