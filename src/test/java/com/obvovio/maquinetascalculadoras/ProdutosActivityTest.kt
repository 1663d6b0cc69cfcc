/*
 * Covers the product list. The list is reached from the main screen only once premium is set,
 * NoteActivity adds and edits rows through the note database, clicking a row prices the product on
 * the details screen, and deletion waits for the dialog's positive button. After each edit the
 * list is read again by cycling its controller through pause, stop, restart, start and resume, and
 * row reads the rendered list items through Robolectric.
 */
package com.obvovio.maquinetascalculadoras

import android.content.ContentValues
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import com.obvovio.maquinetascalculadoras.util.Prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProdutosActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    /**
     * Robolectric does not lay out the list on its own; populateItems creates the child views so
     * that getChildAt can return row i.
     */
    private fun ProdutosActivity.row(i: Int): View {
        val list = view<ListView>(R.id.lvNotes)
        shadowOf(list).populateItems()
        return list.getChildAt(i)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Title and price go into the editor's two fields, and the add button saves them.
     */
    private fun save(note: NoteActivity, title: String, price: String) {
        note.type(R.id.edtTitle, title)
        note.type(R.id.edtContent, price)
        note.click(R.id.btAddNote)
    }

    @Test
    fun premiumAddsAProductAndPricesIt() {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.click(R.id.btProdutos)
        assertEquals("Disponível no premium!", lastToast())
        assertNull(startedIntent(principal))

        // With the premium flag set through Prefs, the same button now opens ProdutosActivity.
        Prefs(context).setPremium(1)
        principal.click(R.id.btProdutos)
        val produtos = next<ProdutosActivity>(principal)
        val p = produtos.get()
        p.click(R.id.btGravarProdutos)
        val note = next<NoteActivity>(p).get()
        save(note, "Bolo", "25.50")
        assertEquals("Produto adicionado com sucesso!", lastToast())
        // Saving closes the editor.
        assertTrue(note.isFinishing)

        // Takes the list through a stop and restart so that it shows the new row.
        produtos.pause().stop().restart().start().resume()
        val row = p.row(0)
        assertEquals("Bolo 25.50", row.text(R.id.tvTitle) + " " + row.text(R.id.tvContent))
        // Clicking the row starts the details screen with the product's price, 25.50.
        p.view<ListView>(R.id.lvNotes).performItemClick(row, 0, 0)
        val detalhes = next<DetalhesProActivity>(p).get()
        assertTrue(detalhes.view<TextView>(R.id.txtValorPrincipalPro).text.startsWith("R$ 25.50\n"))
    }

    @Test
    fun productIsEditedAndDeletedOnlyAfterSim() {
        launch(PrincipalActivity::class.java)
        // Inserts the row directly with the Title and Content columns before the list is launched,
        // so the list starts with one product.
        NoteDbManager(context).insert(ContentValues().apply { put("Title", "Bolo"); put("Content", "25.50") })
        val produtos = launch(ProdutosActivity::class.java)
        val p = produtos.get()
        p.row(0).findViewById<View>(R.id.ivEdit).performClick()
        val note = next<NoteActivity>(p).get()
        assertEquals("Bolo", note.view<TextView>(R.id.edtTitle).text.toString())
        // The price typed with a comma, 30,00, is stored and shown as 30.00.
        save(note, "Torta", "30,00")
        assertEquals("Produto alterado com sucesso!", lastToast())
        produtos.pause().stop().restart().start().resume()
        val row = p.row(0)
        assertEquals("Torta 30.00", row.text(R.id.tvTitle) + " " + row.text(R.id.tvContent))

        // The negative button goes first and keeps the row, count 1; then the positive button
        // deletes it, count 0. idle lets each click's handler finish.
        for (button in listOf(BUTTON_NEGATIVE, BUTTON_POSITIVE)) {
            p.row(0).findViewById<View>(R.id.ivDelete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
            assertEquals(if (button == BUTTON_NEGATIVE) 1 else 0, p.view<ListView>(R.id.lvNotes).adapter.count)
        }
        // Only the second round, with the positive button, can raise this toast.
        assertEquals("Excluído com sucesso!", lastToast())
    }

    @Test
    fun menuOpensTheEditorWhichRefusesAnEmptyField() {
        launch(PrincipalActivity::class.java)
        val produtos = launch(ProdutosActivity::class.java).get()
        // The options menu's addNote item opens the same editor.
        shadowOf(produtos).clickMenuItem(R.id.addNote)
        save(next<NoteActivity>(produtos).get(), "Bolo", ".")
        assertEquals("Todos os campos são obrigatórios!", lastToast())
        // A price made of a lone dot counts as an empty field, and nothing is stored.
        assertEquals(0, NoteDbManager(context).queryAll().count)
    }

    @Test
    fun breakdownIsSharedWithTheStoreLink() {
        launch(PrincipalActivity::class.java)
        // Given only the valorPrincipal extra, the details screen prices 25.50 on the default
        // machine.
        val intent = Intent(context, DetalhesProActivity::class.java).putExtra("valorPrincipal", "25.50")
        val detalhes = launch(DetalhesProActivity::class.java, intent).get()
        detalhes.click(R.id.sharedIDPro)
        val send = startedIntent(detalhes)!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("R$ 25.50\nSumUp - Taxas Promocionais\n\n" + detalhes.view<TextView>(R.id.txtDescricaoPro).text +
            "\n\nLink para o Aplicativo\nhttps://play.google.com/store/apps/details?id=com.obvovio.maquinetascalculadoras",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
