/*
 * Base activity for a success screen, where each subclass supplies a title, a description, an
 * animated view and an upper button, and the base lays them out. onCreate sets the Compose
 * content, makes the status bar white with dark icons, and renders ScreenContent inside
 * QuanolioTheme. The layout is a white, full-screen column padded by 24dp. A weighted box centers
 * the animation and texts in the space left over, and a bottom column stacks the subclass button
 * above a close button that finishes the activity.
 */
package it.quanolio.shopping.ui.celebration

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.accompanist.systemuicontroller.rememberSystemUiController

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.LeftIconTextButton
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.black

abstract class BaseSuccessScreenActivity : ComponentActivity() {
    /**
     * Both are called from composition inside setContent, so they can run again on recomposition
     * and should return the same text without side effects.
     */
    abstract fun title(): String
    abstract fun description(): String

    @Composable
    private fun CongratulationsTexts(
        title: String,
        description: String,
    ) {
        // The title is 25sp bold and the description is 16sp normal, both centered and 8dp apart.
        Text(
            text = title,
            color = black,
            fontSize = 25.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(8.dp),
        )
        Text(
            text = description,
            color = black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }

    @Composable
    protected fun ScreenContent(
        title: String,
        description: String,
    ) {
        // The inner Box has weight(1f), so it takes all the height left after the bottom column is
        // measured, which pins the buttons to the bottom edge.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(Color.White)
                    .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Center view taking remaining space
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The subclass animation sits above the texts, separated by 24dp.
                    AnimatedView()
                    Spacer(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(24.dp),
                    )
                    CongratulationsTexts(title, description)
                }
            }

            // Bottom section
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The subclass button always goes directly above the close button, with a 16dp
                // gap.
                UpperButton()
                Spacer(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(16.dp)
                )
                // Close calls finish() without setting any result, so callers get the default
                // result.
                LeftIconTextButton(
                    text = stringResource(R.string.close),
                    onClick = { finish() },
                    iconRes = R.drawable.close_cross
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val systemUiController = rememberSystemUiController()
            // SideEffect runs after every successful composition, so the white status bar with
            // dark icons is reapplied on each recomposition.
            SideEffect {
                systemUiController.setStatusBarColor(Color.White, true)
            }
            QuanolioTheme {
                ScreenContent(title(), description())
            }
        }
    }

    /**
     * Drawn at the top of the centered block; it should size itself, because the wrapping column
     * only wraps its height.
     */
    @Composable
    abstract fun AnimatedView()

    /**
     * Drawn as the first item of the bottom column.
     */
    @Composable
    abstract fun UpperButton()
}
