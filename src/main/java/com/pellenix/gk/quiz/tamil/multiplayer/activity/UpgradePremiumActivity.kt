package com.pellenix.gk.quiz.tamil.multiplayer.activity

import androidx.appcompat.app.AppCompatActivity

class UpgradePremiumActivity : AppCompatActivity()
